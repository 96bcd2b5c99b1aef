/*
 * Draws a full-width framed button and, on a left click inside it, runs the supplied action,
 * reports a change to the host, then asks the host to rebuild the page. render and mouseClicked
 * both place the same 18-pixel-tall box 5 pixels below the row top, so the drawn box and the
 * clickable box line up.
 */
package org.renvolin.redomod.gui.setting;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/** Framed "add another row" button. */
public class AddRowSetting extends Setting {
    private static final int HEIGHT = 18;

    private final class_2561 text;
    private final Runnable action;

    public AddRowSetting(class_2561 text, Runnable action) {
        this.text = text;
        this.action = action;
    }

    @Override
    public int getHeight(int width) {
        // The extra 10 pixels leave 5 pixels of space above and below the 18-pixel box, giving a
        // 28-pixel row.
        return HEIGHT + 10;
    }

    @Override
    public void render(SettingHost host, class_332 g, int x, int y, int w, int mouseX, int mouseY, float partialTick) {
        int by = y + 5;
        boolean hovered = Ui.inside(mouseX, mouseY, x, by, w, HEIGHT);
        Ui.framed(g, x, by, w, HEIGHT, 4, hovered ? Theme.SURFACE_HOVER : Theme.PANEL,
                hovered ? Theme.CONTROL_ACTIVE : Theme.BORDER);
        // The caption is the text prefixed with a plus and two spaces, and its top sits 5 pixels
        // into the box.
        Ui.centeredText(g, class_2561.method_43470("+  ").method_10852(text), x + w / 2, by + 5,
                hovered ? Theme.TEXT : Theme.TEXT_MUTED);
    }

    @Override
    public boolean mouseClicked(SettingHost host, int x, int y, int w, double mouseX, double mouseY, int button) {
        int by = y + 5;
        if (button == 0 && Ui.inside(mouseX, mouseY, x, by, w, HEIGHT)) {
            // The action runs first, so the change notice and the rebuild come after whatever it
            // altered.
            action.run();
            host.changed();
            host.rebuild();
            return true;
        }
        return false;
    }
}
