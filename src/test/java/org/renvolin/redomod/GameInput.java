package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5455;
import net.minecraft.class_746;
import org.json.JSONObject;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Keybind;

/** Drives the game as a user would: text found where it is drawn once the menu settles, clicks, keys; saved state. */
public final class GameInput {
    /**
     * The last draw of s (a row's name comes after the search field showing it), once every draw of s held still for
     * 150 ms and 3 frames: the menu animates on the real clock, in steps capped at 0.1 s, so a loaded machine needs
     * more frames than a fixed count gives.
     */
    public static class_332.Draw text(String s) throws InterruptedException {
        // The positions of every draw of s, joined into one string, so any movement shows up as a
        // change.
        String last = "";
        // The whole wait gives up after 15 s.
        long since = 0, end = System.nanoTime() + 15_000_000_000L;
        for (int same = 0; System.nanoTime() < end; Thread.sleep(10)) {
            List<class_332.Draw> now = Launcher.frame().draws.stream().filter(d -> d.kind().equals("text") && d.text().equals(s)).toList();
            String at = now.stream().map(d -> d.x1() + "," + d.y1()).toList().toString();
            // Any movement, or s not being drawn, restarts both the frame count and the 150 ms
            // clock.
            if (now.isEmpty() || !at.equals(last)) {
                since = System.nanoTime();
                same = 0;
            } else if (++same >= 3 && System.nanoTime() - since > 150_000_000) return now.getLast();
            last = at;
        }
        return fail("not drawn still: " + s);
    }

    public static void click(class_332.Draw d) {
        // Clicks the centre of the drawn bounds.
        Launcher.handle("click " + (d.x1() + d.x2()) / 2 + " " + (d.y1() + d.y2()) / 2);
    }

    public static void click(String s) throws InterruptedException {
        click(text(s));
    }

    public static void key(int code) {
        Launcher.handle("key press " + code);
        Launcher.handle("key release " + code);
    }

    /** Empties the focused text field: End, then Backspace. */
    public static void clearField() {
        key(269);
        // Clears at most 32 characters.
        for (int i = 0; i < 32; i++) key(259);
    }

    /** Right Shift with no screen open. */
    public static void openMenu() {
        key(344);
        // The tick lets the menu screen open before the caller looks for text.
        Launcher.handle("tick");
    }

    /** Opens the menu afresh, searches and opens the page of the row drawn as this text. */
    public static void openPage(String search, String row) throws InterruptedException {
        // Closes any open screen first, since the key opens the menu only with no screen open.
        class_310.method_1551().method_1507(null);
        openMenu();
        click("⌕ Search modules...");
        Launcher.handle("type " + search);
        click(row);
    }

    /** The local player in a fresh empty world. */
    public static void joinWorld() {
        class_310 client = class_310.method_1551();
        // A new world object each time, which TPSModule reads as a change of world.
        client.field_1687 = new class_1937(new class_5455());
        client.field_1724 = new class_746(client.field_1687);
    }

    public static JSONObject state() throws IOException {
        return new JSONObject(Files.readString(FabricLoader.getInstance().getGameDir().resolve("larpmod/state.json")));
    }

    /** A module's saved JSON in state.json. */
    public static JSONObject saved(String module) throws IOException {
        return state().getJSONObject("modules").getJSONObject(module);
    }

    /** The newest keybind registered under this id. */
    public static Keybind bind(String id) {
        return RedoModside.getKeybindManager().getKeybinds().stream()
                .filter(k -> k.getId().equals(id)).reduce((a, b) -> b).orElseThrow();
    }
}
