/*
 * Seeds the game directory with two skins, one cape and two loading pictures, starts one client
 * and joins a world. It then uses each settings page: skin tiles select and deselect and a slim
 * chip flips a flag, the cape is padded to 64x32 and the elytra pose applies, and the chosen
 * picture covers loading screens.
 */
package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.*;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.modules.LoadingScreenModule;
import org.renvolin.redomod.skins.LocalTextures;

/** Jobs 14 (without the fetch), 15 and 19: local skins, capes and loading pictures chosen on their settings pages. */
class SkinsTest {
    @TempDir static Path dir;
    static class_310 client;
    /**
     * The size 46x22 with marked pixels at (0,0) and (45,21) shows where the original picture
     * lands after padding.
     */
    static BufferedImage cape = new BufferedImage(46, 22, BufferedImage.TYPE_INT_ARGB);

    @BeforeAll static void start() throws Exception {
        for (String skin : List.of("skins/Alex", "skins/Steve")) png(skin, new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB));
        cape.setRGB(0, 0, 0xFF112233);
        cape.setRGB(45, 21, 0xFF445566);
        png("skins/capes/Anchor", cape);
        for (String picture : List.of("loading_screens/Aurora", "loading_screens/Dusk")) png(picture, new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB));
        client = Launcher.start("Tester", dir);
        joinWorld();
    }

    static void png(String name, BufferedImage image) throws Exception {
        // The files go under larpmod/ in the game directory and are written before Launcher.start,
        // so the client finds them when it starts.
        File file = dir.resolve("larpmod/" + name + ".png").toFile();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    static JSONObject saved(String module) throws Exception {
        // Ticks first so a change made by the last click is already written to state.json before
        // it is read.
        Launcher.handle("tick");
        return GameInput.saved(module);
    }

    @Test void skinsListedSelectedAndSlimSaved() throws Exception {
        openPage("local", "Local Skin");
        text("Alex");
        class_332.Draw steve = text("Steve");
        click("Steve");
        assertEquals("Steve", saved("local_skin").getString("skin"));
        // The slim chip under Steve's tile toggles his flag without touching the selection.
        class_332.Draw chip = Launcher.frame().draws.stream().filter(d -> "Slim arms".equals(d.text())
                && d.x1() < steve.x2() && d.x2() > steve.x1()).findFirst().orElseThrow();
        // The chip picked is the Slim arms text whose horizontal span overlaps Steve's tile, so
        // the chip under the other tile is never clicked.
        click(chip);
        JSONObject state = saved("local_skin");
        assertEquals("[{\"skin\":\"Steve\",\"slim\":true}]", state.getJSONArray("slim_list").toString());
        assertEquals("Steve", state.getString("skin"));
        click("Steve");
        // Clicking the selected tile again clears the choice to an empty string.
        assertEquals("", saved("local_skin").getString("skin"));
    }

    @Test void trimmedCapePaddedSelectedAndElytraPose() throws Exception {
        openPage("cape", "Cape");
        click("Anchor");
        assertEquals("Anchor", saved("cape").getString("cape"));
        class_1011 image = client.method_1531().method_4619(LocalTextures.getIdentifier(LocalTextures.Type.CAPE, "Anchor")).method_4525();
        // The loaded cape is 64x32, and both marked pixels keep their places. The added area to
        // the right and below is 0, which is fully transparent.
        assertEquals(List.of(64, 32), List.of(image.method_4307(), image.method_4323()));
        assertEquals(0xFF112233, image.method_61940(0, 0));
        assertEquals(0xFF445566, image.method_61940(45, 21));
        assertEquals(0, image.method_61940(46, 21));
        assertEquals(0, image.method_61940(63, 31));
        // Scrolls the page down so the Elytra option is on screen before it is clicked.
        Launcher.handle("scroll 480 300 -30");
        click("Elytra");
        class_746 player = client.field_1724;
        // Applying the preview's modifier to the real player puts the elytra item in that slot and
        // sets the flying pose.
        RedoModside.getModule("cape").getPlayerPreview().modifier().apply(player);
        assertEquals(class_4050.field_18077, player.method_18376());
        assertSame(class_1802.field_8833, player.method_6118(class_1304.field_6174).method_7909());
    }

    /** What ScreenMixin adds to a screen's background. */
    static List<class_332.Draw> background(class_437 screen) {
        // The screen is set on the client first. The drawing then goes into a fresh context, so
        // its list holds only what this method adds.
        client.method_1507(screen);
        class_332 ctx = new class_332();
        if (LoadingScreenModule.isLoadingScreen(screen)) LoadingScreenModule.draw(screen, ctx);
        return ctx.draws;
    }

    @Test void chosenPictureCoversLoadingScreensDarkened() throws Exception {
        openPage("loading", "Loading Screen");
        click("Dusk");
        assertTrue(saved("loading_screen").getBoolean("enabled"));
        for (class_437 screen : List.of(new class_412(), new class_435())) {
            List<class_332.Draw> draws = background(screen);
            // Exactly two draws for each loading screen: the picture stretched over the whole
            // 960x540 window, then a gradient from 0x30000000 to 0x70000000 laid over it.
            assertEquals(2, draws.size());
            assertEquals(new class_332.Draw("texture", 0, 0, 960, 540, -1, 0, "larpmod:larpmod_loading_dusk",
                    LocalTextures.getIdentifier(LocalTextures.Type.LOADING, "Dusk")), draws.get(0));
            assertEquals(new class_332.Draw("gradient", 0, 0, 960, 540, 0x30000000, 0x70000000, null, null), draws.get(1));
        }
        // A screen that is not a loading screen gets nothing drawn behind it.
        assertEquals(List.of(), background(new class_437(class_2561.method_43473()) {}));
    }
}
