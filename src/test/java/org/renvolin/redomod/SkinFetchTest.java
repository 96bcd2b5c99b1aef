/*
 * Runs the local_skin page's fetch end to end against two local servers. One is a profile server
 * over HTTPS built from a folder of skin files. The other is a plain HTTP session service whose
 * every answer is the current reply, for textures the folder cannot give. System properties point
 * the mod's profile and session URLs at one server or the other before each fetch. fetch() drives
 * the page through clicks, typing and ticks, then reads the module's private status text.
 */
package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import stubs.profiles.ProfileServer;

/** Job 14's fetch: a player name typed into the local_skin page, fetched from the stand-in profile services. */
class SkinFetchTest {
    @TempDir static Path dir;
    static HttpsServer server;
    static HttpServer session;
    static String base, reply;
    static byte[] png;
    static class_332.Draw nameField;

    @BeforeAll static void start() throws Exception {
        Path served = Files.createDirectories(dir.resolve("served"));
        // A 64x64 picture with one set pixel gives bytes to compare exactly. The empty .slim file
        // beside it makes the served profile slim, as the first fetch's slim_list shows.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(9, 9, 0xFF3366CC);
        ImageIO.write(img, "png", served.resolve("NotchX.png").toFile());
        png = Files.readAllBytes(served.resolve("NotchX.png"));
        Files.writeString(served.resolve("NotchX.slim"), "");
        // Port 0 lets the system pick a free port, and the real port is read back to build the
        // base URL.
        server = ProfileServer.start(served, 0);
        base = "https://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("larpmod.profileApi", base);
        System.setProperty("larpmod.sessionApi", base);
        // A session service of our own for the profiles the stand-in never serves.
        session = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with whatever reply holds at that moment, so a test can change
        // the profile between fetches.
        session.createContext("/", ex -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        session.start();
        // The game directory is a subfolder, so the served files never show up in its skins
        // folder.
        Launcher.start("Tester", dir.resolve("game"));
        openPage("local", "Local Skin");
        // The page stays open for every test, so the name field is found once and clicked again on
        // each fetch.
        nameField = text("Player name");
    }

    @AfterAll static void stop() {
        server.stop(0);
        session.stop(0);
    }

    /** Types the name into the page's field, clicks Fetch, ticks until the fetch ends; the status it leaves. */
    static String fetch(String name) throws Exception {
        Launcher.frame();
        click(nameField);
        // Clearing first stops the previous name from being joined to the new one.
        clearField();
        Launcher.handle("type " + name);
        click("Fetch");
        Object module = RedoModside.getModule("local_skin");
        // Waits at most 500 rounds of 20 ms, about ten seconds, ticking the game each round, and
        // stops as soon as the module's fetching flag turns false.
        for (int i = 0; i < 500 && (boolean) field(module, "fetching"); i++) {
            Thread.sleep(20);
            Launcher.handle("tick");
        }
        return ((class_2561) field(module, "fetchStatus")).getString();
    }

    static Object field(Object o, String name) throws Exception {
        // Looks only in the object's own runtime class, so the field must be declared there and
        // not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String textures(String textures) {
        // Wraps the given JSON as {"textures": ...} and Base64-encodes it, the form the session
        // answer carries. It then places this after an unrelated property, so the reader must pick
        // the property by name.
        String value = Base64.getEncoder().encodeToString(("{\"textures\":" + textures + "}").getBytes(StandardCharsets.UTF_8));
        return "{\"properties\":[{\"name\":\"other\",\"value\":\"e30=\"},{\"name\":\"textures\",\"value\":\"" + value + "\"}]}";
    }

    static String skins() throws Exception {
        // Lists the file names in the skins folder, sorted so that two listings compare equal as
        // strings. The folder is created if no fetch has made it yet.
        try (var files = Files.list(Files.createDirectories(dir.resolve("game/larpmod/skins")))) {
            return files.map(Path::getFileName).sorted().toList().toString();
        }
    }

    @Test void fetchSavesAndSelectsTheSkin() throws Exception {
        // Set again because the other test may have left the property pointing at the plain
        // session server.
        System.setProperty("larpmod.sessionApi", base);
        assertFalse(RedoModside.getModule("local_skin").getData().isEnabled());
        // The name is typed in lower case, and the saved file and the skin entry take the server's
        // casing.
        assertEquals("Saved the skin of NotchX", fetch("notchx"));
        assertArrayEquals(png, Files.readAllBytes(dir.resolve("game/larpmod/skins/NotchX.png")));
        JSONObject state = saved("local_skin");
        assertEquals("NotchX", state.getString("skin"));
        assertTrue(state.getBoolean("enabled"));
        assertEquals("[{\"skin\":\"NotchX\",\"slim\":true}]", state.getJSONArray("slim_list").toString());
        // The services hand out plain http texture links; they are fetched over https.
        Files.delete(dir.resolve("game/larpmod/skins/NotchX.png"));
        // The session answer now gives an http link to the HTTPS server, and the download still
        // succeeds. This answer has no slim flag, so the saved entry turns false.
        System.setProperty("larpmod.sessionApi", "http://127.0.0.1:" + session.getAddress().getPort());
        reply = textures("{\"SKIN\":{\"url\":\"" + base.replace("https", "http") + "/texture/NotchX\"}}");
        assertEquals("Saved the skin of NotchX", fetch("NotchX"));
        assertArrayEquals(png, Files.readAllBytes(dir.resolve("game/larpmod/skins/NotchX.png")));
        assertFalse(saved("local_skin").getJSONArray("slim_list").getJSONObject(0).getBoolean("slim"));
    }

    @Test void fetchErrorsSaveNothing() throws Exception {
        // Snapshot of the skins folder taken before the four failures; the last line proves none
        // of them wrote or removed a file.
        String before = skins();
        System.setProperty("larpmod.sessionApi", base);
        assertEquals("Not a valid player name", fetch("bad-name"));
        assertEquals("No player named Nobody", fetch("Nobody"));
        System.setProperty("larpmod.sessionApi", "http://127.0.0.1:" + session.getAddress().getPort());
        // A profile holding only a cape gives the no-skin message. Next, a skin link to a texture
        // the server lacks gives the fetch failure.
        reply = textures("{\"CAPE\":{\"url\":\"" + base + "/texture/NotchX\"}}");
        assertEquals("NotchX has no skin", fetch("notchx"));
        reply = textures("{\"SKIN\":{\"url\":\"" + base + "/texture/Ghost\"}}");
        assertEquals("Could not fetch the skin", fetch("notchx"));
        assertEquals(before, skins());
    }
}
