/*
 * Opens every module's settings page through the menu's search field and scrolls it to the end,
 * collecting drawn text or tooltips that still look like untranslated keys; the test passes only
 * if none turn up. Each page is found by typing the lower-cased module name and clicking its row,
 * and Escape closes the page before the next search.
 */
package org.renvolin.redomod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.modules.ModuleBase;

class TranslationTest {
    /**
     * Flags text containing redomod., key. or color.minecraft. followed by a letter, or text made
     * wholly of dotted lower-case words: "redomod.fps.title" and "menu.title" match, while "1.5x"
     * and "Edit HUD" do not.
     */
    private static final Pattern RAW_KEY =
            Pattern.compile("\\b(redomod|key|color\\.minecraft)\\.[a-z]|^[a-z][a-z0-9_]*(\\.[a-z][a-z0-9_]*)+$");
    @TempDir Path dir;

    @Test
    void everySettingsPageDrawsTranslatedText() throws Exception {
        Launcher.start("Tester", dir);
        openMenu();
        click("All");
        class_332.Draw s = text("⌕ Search modules...");
        Set<String> raw = new TreeSet<>();
        for (ModuleBase m : RedoModside.getModules()) {
            Launcher.frame(); // lays out the rebuilt search field
            click(s);
            clearField(); // the last search
            String name = m.getData().getName().getString();
            Launcher.handle("type " + name.toLowerCase()); // lower case, so the only exact match is the row
            click(name);
            List<String> last = null;
            for (int i = 0; i < 40; i++) { // scroll the page to its end, reading every frame
                Thread.sleep(50);
                List<String> now = new ArrayList<>();
                for (class_332.Draw d : Launcher.frame().draws) {
                    if (!d.kind().equals("text") && !d.kind().equals("tooltip")) continue;
                    now.add(d.x1() + "," + d.y1() + " " + d.text());
                    if (RAW_KEY.matcher(d.text()).find()) raw.add(m.getData().getId() + ": " + d.text());
                }
                // Two identical frames, positions included, mean scrolling no longer moves
                // anything, so the page's end has been reached.
                if (now.equals(last)) break;
                last = now;
                Launcher.handle("scroll 500 300 -4");
            }
            assertTrue(last.stream().anyMatch(t -> t.endsWith(" ‹  All")), name); // its page was open
            key(256);
        }
        assertEquals(Set.of(), raw);
    }
}
