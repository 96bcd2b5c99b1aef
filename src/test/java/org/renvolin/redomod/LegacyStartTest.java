/*
 * Starts the client in a directory that holds only an old redomod folder with a config.json, then
 * checks that the folder is moved to larpmod, that the built-in capes are written inside it, and
 * that the module and keybind values from the old file are in effect.
 */
package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;

/** Job 1, older installs: the redomod/ folder becomes larpmod/ and its config.json is read. */
class LegacyStartTest {
    @Test
    void legacyFolderAndFile(@TempDir Path dir) throws Exception {
        // The old file turns tps_display on but hidden and binds toggle_fullbright to code 71, so
        // every assertion can tell read values from defaults.
        Files.createDirectories(dir.resolve("redomod"));
        Files.writeString(dir.resolve("redomod/config.json"), """
                {"modules": {"tps_display": {"enabled": true, "visible": false}},
                 "keybinds": {"toggle_fullbright": [{"code": 71, "type": 0}]}}""");
        Launcher.start("Tester", dir);
        assertFalse(Files.exists(dir.resolve("redomod")));
        assertTrue(Files.exists(dir.resolve("larpmod/config.json")));
        assertTrue(Files.exists(dir.resolve("larpmod/skins/capes/cherry.png")));
        assertTrue(RedoModside.getModule("tps_display").isOn());
        assertFalse(RedoModside.getModule("tps_display").getData().isVisible());
        assertEquals(71, GameInput.bind("toggle_fullbright").getKeys().get(0).code);
    }
}
