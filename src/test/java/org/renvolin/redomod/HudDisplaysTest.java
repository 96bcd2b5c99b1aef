/*
 * Turns on three HUD displays in a fresh world and reads their text from the latest frame,
 * checking each one sits at its module's placement. It then checks the FPS value, the TPS
 * measurement across two server time updates and a world change, and the yaw and pitch format.
 * Last, it checks that a bound key hides the FPS element and shows it again.
 */
package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_2761;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Key;
import org.renvolin.redomod.modules.TPSModule;

/** Job 7: the FPS, TPS and angle displays draw their values at their placements; their keys hide them. */
class HudDisplaysTest {
    private static class_310 client;

    /** A module's HUD text, checked to sit at its placement (3 px padding); null when not drawn. */
    private static String hud(String id, String prefix) {
        // Bounds come as {left, right, top, bottom}, so at[0] and at[2] give the corner the text
        // is inset from.
        int[] at = RedoModside.getModule(id).getPoints();
        class_332.Draw d = Launcher.frame().draws.stream()
                .filter(x -> x.kind().equals("text") && x.text().startsWith(prefix)).findFirst().orElse(null);
        if (d == null) return null;
        assertEquals(List.of(at[0] + 3, at[2] + 3), List.of(d.x1(), d.y1()), id + " placement");
        return d.text();
    }

    private static void serverTime(long time) {
        // The packet updates the world's time first, and that time is then read back and handed to
        // the TPS hook.
        client.method_1562().method_11079(new class_2761(time));
        TPSModule.onTimeUpdate(client.field_1687.method_8510()); // what ClientPlayNetworkHandlerMixin adds
    }

    private static void world() {
        GameInput.joinWorld();
        Launcher.handle("tick");
    }

    @Test
    void displaysDrawAndHide(@TempDir Path dir) throws Exception {
        client = Launcher.start("Tester", dir);
        world();
        for (String[] e : new String[][] {{"fps_display", "FPS: "}, {"tps_display", "TPS: "}, {"angle_display", "Yaw: "}}) {
            assertNull(hud(e[0], e[1]), e[0] + " off");
            RedoModside.getModule(e[0]).setOn(true);
        }

        long until = System.currentTimeMillis() + 3000;
        while (client.method_47599() == 0 && System.currentTimeMillis() < until) Launcher.frame();
        String fps = hud("fps_display", "FPS: ");
        assertEquals("FPS: " + client.method_47599(), fps);
        assertNotEquals("FPS: 0", fps, "frames counted");

        assertEquals("TPS: --", hud("tps_display", "TPS: "));
        serverTime(1000);
        assertEquals("TPS: --", hud("tps_display", "TPS: "), "one update is no measurement");
        Thread.sleep(500);
        // After 500 ms, five more ticks arrive: 5 ticks over a little more than 0.5 s gives just
        // under 10, well below the cap of 20.
        serverTime(1005);
        double tps = Double.parseDouble(hud("tps_display", "TPS: ").substring(5));
        assertTrue(tps > 3 && tps <= 10, "5 ticks in a bit over half a second: " + tps);
        world();
        assertEquals("TPS: --", hud("tps_display", "TPS: "), "a new world starts over");

        // A yaw of 370 must display as 10.0, wrapped into a single turn.
        client.field_1724.method_36456(370f);
        client.field_1724.method_36457(-30.5f);
        assertEquals("Yaw: 10.0  Pitch: -30.5", hud("angle_display", "Yaw: "));

        GameInput.bind("toggle_fps_display").setKeys(List.of(new Key(72, Key.KeyType.KEYBOARD)));
        GameInput.key(72);
        assertNull(hud("fps_display", "FPS: "), "hidden by its key");
        assertTrue(RedoModside.getModule("fps_display").isOn(), "hidden, still on");
        // Only a press is sent here, and it alone shows the element again, so the toggle acts on
        // the press.
        Launcher.handle("key press 72");
        assertNotNull(hud("fps_display", "FPS: "), "shown again");
    }
}
