/*
 * Takes one game directory through two client starts. The first start checks the single menu key,
 * the fixed module order, the 18 built-in capes with their marker file, and that state.json is
 * written only on a tick after a change or when the client stops. The second start reads the saved
 * state instead of a legacy config.json and leaves a deleted built-in cape deleted.
 */
package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Key;
import org.renvolin.redomod.modules.ModuleBase;

/** Job 1: start, capes, module order, saving on dirty ticks and on stop, reading back on the next start. */
class StartTest {
    @TempDir
    Path dir;

    @Test
    void startSaveAndRestart() throws Exception {
        class_310 client = Launcher.start("Tester", dir);
        Path state = dir.resolve("larpmod/state.json"), capes = dir.resolve("larpmod/skins/capes");

        // Exactly one binding goes through the platform helper, and pressing key 344 sets it.
        assertEquals(1, KeyBindingHelper.registered().size());
        Launcher.handle("key press 344");
        assertTrue(KeyBindingHelper.registered().get(0).method_1436(), "menu key on Right Shift");
        assertEquals("name_changer larp_tier custom_rank name_color nametag local_skin cape armor_trims custom_shield "
                        + "glint_color loading_screen particles fullbright fps_display tps_display angle_display command_keys "
                        + "shield_stun_sound menu_style",
                String.join(" ", RedoModside.getModules().stream().map(m -> m.getData().getId()).toList()));
        assertEquals(18, capes.toFile().list((d, n) -> n.endsWith(".png")).length);
        assertTrue(Files.exists(capes.resolve(".larpmod_default_capes")));

        Launcher.handle("tick"); // modules switched on by their constructors are written once
        // Deleting the file after the first tick and ticking again proves an unchanged tick writes
        // nothing.
        Files.deleteIfExists(state);
        Launcher.handle("tick");
        assertFalse(Files.exists(state), "nothing changed, nothing written");
        ModuleBase fps = RedoModside.getModule("fps_display");
        fps.setOn(true);
        Launcher.handle("tick");
        assertTrue(GameInput.saved("fps_display").getBoolean("enabled"));
        assertTrue(Launcher.frame().draws.stream().anyMatch(d -> d.kind().equals("text") && d.text().startsWith("FPS: ")),
                "HUD layer drawn");

        RedoModside.getModule("angle_display").setOn(true);
        GameInput.bind("toggle_fullbright").setKeys(List.of(new Key(70, Key.KeyType.KEYBOARD)));
        // Firing the stopping event by hand saves the angle toggle and the new key without a tick.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        assertTrue(GameInput.saved("angle_display").getBoolean("enabled"));

        // Restart: state.json wins over a legacy config.json; a deleted built-in cape stays deleted.
        Files.writeString(dir.resolve("larpmod/config.json"), "{\"modules\":{\"fps_display\":{\"enabled\":false}}}");
        // The legacy file written just before this says fps_display is off. It is on after
        // restart, so state.json was read in its place.
        Files.delete(capes.resolve("cherry.png"));
        Launcher.start("Tester", dir);
        // The restart builds fresh module objects, so the values below come from the file and not
        // from memory.
        assertNotSame(fps, RedoModside.getModule("fps_display"));
        assertTrue(RedoModside.getModule("fps_display").isOn());
        assertTrue(RedoModside.getModule("angle_display").isOn());
        assertEquals(70, GameInput.bind("toggle_fullbright").getKeys().get(0).code);
        assertFalse(Files.exists(capes.resolve("cherry.png")));
    }
}
