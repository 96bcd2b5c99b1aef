/*
 * Puts a keybind chip in the control slot of a labeled row by forwarding drawing and clicks to the
 * static KeyChip helpers, which other screens can call directly. The chip's fill, border, text
 * colour and tooltip come from two keybind states: whether it can be rebound and whether a rebind
 * is under way. A left click on a rebindable chip starts a rebind through beginRebind.
 */
package org.renvolin.redomod.gui.setting;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;
import org.renvolin.redomod.keybind.Keybind;

/** A {@link LabeledSetting} whose control is a {@linkplain KeyChip key chip}. */
public class KeybindSetting extends LabeledSetting {

    private final Keybind keybind;

    public KeybindSetting(class_2561 label, @Nullable class_2561 description, Keybind keybind) {
        super(label, description);
        this.keybind = keybind;
    }

    @Override
    protected int controlWidth() {
        // The fixed 64 by 15 size is what LabeledSetting uses to place the chip flush-right and
        // centre it vertically.
        return KeyChip.WIDTH;
    }

    @Override
    protected int controlHeight() {
        return KeyChip.HEIGHT;
    }

    @Override
    protected void renderControl(SettingHost host, class_332 ctx, int rx, int ry, int mx, int my, float pt) {
        KeyChip.render(host, ctx, keybind, rx, ry, mx, my);
    }

    @Override
    protected boolean controlClicked(SettingHost host, int rx, int ry, double mx, double my, int button) {
        return KeyChip.click(keybind, rx, ry, mx, my, button);
    }

    /**
     * The rounded keybind button, usable on its own so a keybind looks the same
     * wherever it is shown.
     */
    public static final class KeyChip {

        public static final int WIDTH = 64;
        public static final int HEIGHT = 15;

        private KeyChip() {
        }

        /** Draws the chip with its top-left at {@code (x, y)}. */
        public static void render(
                SettingHost host, class_332 ctx, Keybind keybind, int x, int y, int mx, int my
        ) {
            // Hover only counts for rebindable keybinds, so a fixed one never gets the hover fill
            // or the click-to-bind tooltip.
            boolean hover = keybind.isRebindable() && Ui.inside(mx, my, x, y, WIDTH, HEIGHT);
            boolean rebinding = keybind.isRebinding();
            // While a rebind is under way the chip keeps the hover fill and an accent border even
            // when the mouse is elsewhere.
            int fill = rebinding ? Theme.CONTROL_HOVER : hover ? Theme.CONTROL_HOVER : Theme.CONTROL;
            int edge = rebinding ? Theme.ACCENT : Theme.BORDER;
            Ui.framed(ctx, x, y, WIDTH, HEIGHT, 4, fill, edge);
            int color = rebinding ? Theme.TEXT : keybind.isRebindable() ? Theme.TEXT_MUTED : Theme.TEXT_FAINT;
            // The key text is clipped to 56 pixels, keeping 4 pixels clear on each side of the
            // 64-pixel chip.
            Ui.centeredText(ctx, Ui.clip(keybind.getKeysText(), WIDTH - 8), x + WIDTH / 2, y + 4, color);
            // There are three tooltip cases: a hovered rebindable chip not yet rebinding gets
            // click-to-bind, a hovered fixed chip gets the fixed notice, and a chip that is
            // rebinding gets none.
            if (hover && !rebinding) {
                host.tooltip(class_2561.method_43471("redomod.keybind.generic.click_to_bind"));
            } else if (!keybind.isRebindable() && Ui.inside(mx, my, x, y, WIDTH, HEIGHT)) {
                host.tooltip(class_2561.method_43471("redomod.keybind.generic.fixed"));
            }
        }

        /** Starts a rebind on a left click over the chip. */
        public static boolean click(Keybind keybind, int x, int y, double mx, double my, int button) {
            // Only button 0, inside the chip, on a rebindable keybind starts a rebind; returning
            // true tells the row the click was used.
            if (button == 0 && Ui.inside(mx, my, x, y, WIDTH, HEIGHT)
                    && keybind.isRebindable()) {
                keybind.beginRebind();
                return true;
            }
            return false;
        }
    }
}
