/*
 * Works the mod menu with simulated clicks, keys, typing and scrolls after one client start, and
 * closes any screen before each test. The first test counts modules per category, searches, and
 * clicks a module's switch and star at offsets from its row's arrow. It then opens the module's
 * page, starts a rebind, and checks that closing the menu stops the rebind and saves the toggle
 * and the favourite. The second test covers when the menu key works, list scrolling, and escape
 * backing out of a field, then a page, then the menu.
 */
package org.renvolin.redomod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Keybind;
import org.renvolin.redomod.modules.ModuleBase;

class MenuTest {
    @TempDir static Path dir;
    static class_310 client;

    @BeforeAll
    static void start() throws Exception {
        client = Launcher.start("Tester", dir);
    }

    @BeforeEach
    void closed() {
        client.method_1507(null);
    }

    private static String count(String label) throws InterruptedException {
        // Finds the digits-only text drawn on the label's line to its right, which is that
        // category's count.
        class_332.Draw l = text(label);
        return Launcher.frame().draws.stream().filter(d -> "text".equals(d.kind()) && d.y1() == l.y1() && d.x1() > l.x2()
                && d.text().matches("\\d+")).findFirst().orElseThrow().text();
    }

    private static boolean drawn(class_332 c, String s) {
        return c.draws.stream().anyMatch(d -> d.kind().equals("text") && s.equals(d.text()));
    }

    @Test
    void menuListsTogglesFavoritesOpensPagesAndSavesOnClose() throws Exception {
        ModuleBase fps = RedoModside.getModule("fps_display");
        String name = fps.getData().getName().getString();
        boolean on = fps.isOn();
        openMenu();
        assertInstanceOf(RedoModScreen.class, client.field_1755);
        click("All");
        // All counts 19, the sum of the four categories (5+8+3+3), and Favorites starts at 0.
        assertEquals(List.of("19", "0", "5", "8", "3", "3"), List.of(count("All"), count("Favorites"),
                count("Identity"), count("Appearance"), count("HUD"), count("Utility")));

        click("⌕ Search modules...");
        Launcher.handle("type fps");
        class_332.Draw row = text(name);
        class_332 c = Launcher.frame();
        assertTrue(drawn(c, "1 module") && drawn(c, name) && !drawn(c, "TPS Display"));
        // The arrow sits 5 px below the row's name and the description 11 px below it at the same
        // x. The description may be cut with an ellipsis, so only a prefix of more than 10
        // characters is compared.
        class_332.Draw arrow = c.draws.stream()
                .filter(d -> "›".equals(d.text()) && d.y1() == row.y1() + 5).findFirst().orElseThrow();
        String desc = c.draws.stream().filter(d -> d.x1() == row.x1() && d.y1() == row.y1() + 11)
                .findFirst().orElseThrow().text().replace("…", "");
        assertTrue(fps.getData().getDescription().getString().startsWith(desc) && desc.length() > 10, desc);

        // The switch is 19 px left of the arrow and the star 40 px left, both 9 px below the row's
        // top.
        Launcher.handle("click " + (arrow.x1() - 19) + " " + (row.y1() + 9)); // the switch
        assertEquals(!on, fps.isOn());
        Launcher.handle("click " + (arrow.x1() - 40) + " " + (row.y1() + 9)); // the star
        assertEquals("1", count("Favorites"));

        click(name);
        c = Launcher.frame();
        assertTrue(drawn(c, "‹  All") && drawn(c, "Position"));
        Keybind bind = bind("toggle_fps_display");
        // Clicking the key button showing None starts a rebind. While the menu is open, the new
        // favourite is not yet in the saved file.
        click("None");
        assertTrue(bind.isRebinding());
        assertFalse(saved("menu_style").optString("favorites").contains("fps_display"));

        // Closing the menu ends the rebind and writes both the toggle and the favourite.
        client.method_1507(null);
        assertFalse(bind.isRebinding());
        assertEquals(!on, saved("fps_display").getBoolean("enabled"));
        assertEquals("fps_display", saved("menu_style").getString("favorites"));
    }

    @Test
    void escapeLeavesFieldThenPageThenMenuAndListScrolls() throws Exception {
        class_437 other = new class_437(class_2561.method_43470("Other")) {};
        key(344);
        client.method_1507(other);
        Launcher.handle("tick");
        assertSame(other, client.field_1755); // Right Shift does nothing while another screen is open

        client.method_1507(null);
        openMenu();
        click("All");
        // Name Changer heads the list and Menu Style ends it; scrolling 40 down shows one and
        // hides the other, and scrolling back restores the top.
        text("Name Changer");
        assertFalse(drawn(Launcher.frame(), "Menu Style"));
        Launcher.handle("scroll 500 300 -40");
        text("Menu Style");
        assertFalse(drawn(Launcher.frame(), "Name Changer"));
        Launcher.handle("scroll 500 300 40");
        click("Name Changer");
        click("‹  All");
        click("Name Changer");

        click("Tester");
        Launcher.handle("type X");
        key(256);
        Launcher.handle("type Y");
        class_332 c = Launcher.frame();
        assertTrue(drawn(c, "X") && drawn(c, "‹  All")); // "Tester" was the placeholder; Y went nowhere
        // The second escape leaves the page for the list with its search box, and the third closes
        // the menu.
        key(256);
        c = Launcher.frame();
        assertTrue(!drawn(c, "‹  All") && drawn(c, "⌕ Search modules..."));
        key(256);
        assertNull(client.field_1755);
    }
}
