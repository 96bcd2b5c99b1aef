/*
 * Rebinds the fullbright toggle through its key chip on the settings page and checks the chord is
 * saved. It checks the chord fires only with no screen open, and fires once per press while held.
 * It also checks that a mouse bind fires its press and release callbacks once each, that Escape on
 * a chip clears the bind, and that a fixed bind refuses both rebinding and saved keys.
 */
package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import org.json.JSONArray;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Key;
import org.renvolin.redomod.keybind.Keybind;
import org.renvolin.redomod.modules.ModuleBase;

/** Job 5: rebinding through a key chip, edge-triggered actions, binds saved under "keybinds". */
class KeybindTest {
    /**
     * Each argument is sent as one raw key event, so presses and releases can be ordered freely.
     */
    private static void keys(String... lines) {
        for (String line : lines) Launcher.handle("key " + line);
    }

    @Test
    void rebindPressAndSave(@TempDir Path dir) throws Exception {
        class_310 client = Launcher.start("Tester", dir);
        Keybind bind = bind("toggle_fullbright");
        ModuleBase fullbright = RedoModside.getModule("fullbright");
        openPage("Fullbright", "Fullbright");
        click("None");
        keys("press 341", "press 70");
        // Waits until the chip shows the chord while both keys are still held, so the capture is
        // seen before anything is released.
        text("LCtrl + F");
        keys("release 70", "release 341");
        assertEquals(List.of(341, 70), bind.getKeys().stream().map(k -> k.code).toList());
        // The same chord pressed while the menu is still open must leave the module off.
        keys("press 341", "press 70", "release 70", "release 341");
        assertFalse(fullbright.isOn(), "in-game bind does not fire with a screen open");
        // Two presses of Escape close the page and then the menu before the saved state is read.
        keys("press 256", "press 256");
        assertNull(client.field_1755);
        JSONArray saved = state().getJSONObject("keybinds").getJSONArray("toggle_fullbright");
        assertTrue(new JSONArray("[{code: 341, type: 0}, {code: 70, type: 0}]").similar(saved), saved.toString());

        keys("press 341", "press 70");
        assertTrue(fullbright.isOn());
        keys("press 70");
        assertTrue(fullbright.isOn(), "held keys fire once");
        // Releasing F while Ctrl stays held and then pressing F again is a new press, which
        // toggles the module off.
        keys("release 70", "press 70");
        assertFalse(fullbright.isOn());
        keys("release 70", "release 341");

        int[] fired = new int[2];
        RedoModside.getKeybindManager().registerKeybind(new Keybind("probe", class_2561.method_43470("probe"), false,
                List.of(new Key(4, Key.KeyType.MOUSE)), () -> fired[0]++, () -> fired[1]++));
        // Each event gives the action, two values and mouse button 4; two presses and two releases
        // must fire each callback only once.
        for (String e : List.of("press", "press", "release", "release")) Launcher.handle(e + " 5 5 4");
        assertArrayEquals(new int[] {1, 1}, fired, "mouse 5: one press, one release");

        openPage("Fullbright", "Fullbright");
        click("LCtrl + F");
        keys("press 256");
        assertTrue(bind.getKeys().isEmpty(), "Escape unbinds");
        assertNotNull(client.field_1755, "Escape went to the rebind, not the menu");

        // Once the bind is fixed, clicking its chip (now "None" after the unbind) must not start a
        // capture, and loading the earlier saved Ctrl+F keys must leave it empty.
        bind.setRebindable(false);
        click("None");
        assertFalse(bind.isRebinding(), "a fixed bind refuses rebinding");
        bind.loadJson(saved);
        assertTrue(bind.getKeys().isEmpty(), "a fixed bind ignores saved keys");
    }
}
