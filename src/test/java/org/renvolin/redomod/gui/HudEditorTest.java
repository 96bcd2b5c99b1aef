/*
 * Moves the FPS display in the HUD editor with a mouse drag, then checks where it is drawn, what
 * is saved and where each way out leads. The editor is opened from the menu's Edit HUD button and
 * again from the display's own page. It is left once with escape and once with Done, and both
 * return to the same menu object.
 */
package org.renvolin.redomod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.nio.file.Path;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;

class HudEditorTest {
    @TempDir Path dir;

    private static class_332.Draw fpsText(class_332 c) {
        return c.draws.stream().filter(d -> "text".equals(d.kind()) && d.text().startsWith("FPS: ")).findFirst().orElseThrow();
    }

    @Test
    void dragMovesDisplaySavesItAndDoneOrEscapeReturn() throws Exception {
        class_310 client = Launcher.start("Tester", dir);
        RedoModside.getModule("fps_display").setOn(true);
        class_332.Draw before = fpsText(Launcher.frame());
        openMenu();
        var menu = client.field_1755;
        click("Edit HUD");
        assertInstanceOf(HudEditorScreen.class, client.field_1755);
        // Inside the editor, the text is drawn where the HUD drew it.
        assertEquals(before.x1(), fpsText(Launcher.frame()).x1());

        Launcher.handle("press " + before.x1() + " " + before.y1());
        Launcher.handle("drag " + (before.x1() + 100) + " " + (before.y1() + 50));
        Launcher.frame();
        Launcher.handle("release " + (before.x1() + 100) + " " + (before.y1() + 50));
        class_332.Draw moved = fpsText(Launcher.frame());
        assertEquals(before.x1() + 100, moved.x1());
        assertEquals(before.y1() + 50, moved.y1());
        key(256);
        assertSame(menu, client.field_1755);
        JSONObject t = saved("fps_display").getJSONObject("transform");
        assertEquals(before.x1() + 100 - 3, t.getInt("x")); // the text sits 3 px inside the element
        assertEquals(before.y1() + 50 - 3, t.getInt("y"));

        // Reopening through the HUD category and the display's page shows the second way into the
        // editor.
        click("HUD");
        click("FPS Display");
        click("Edit HUD"); // the page's Position button
        assertInstanceOf(HudEditorScreen.class, client.field_1755);
        click("Done");
        assertSame(menu, client.field_1755);
        // After Done, the menu is back on the HUD page and not the full list.
        text("‹  HUD");

        client.method_1507(null);
        // With no screen open, the normal HUD draws the text at the moved place.
        class_332.Draw hud = fpsText(Launcher.frame());
        assertEquals(moved.x1(), hud.x1());
        assertEquals(moved.y1(), hud.y1());
    }
}
