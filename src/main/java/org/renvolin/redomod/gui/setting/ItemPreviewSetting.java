/*
 * Draws a captioned, framed panel with a glow orb at its centre and, when the supplier gives a
 * non-empty stack, that item scaled by three over the orb. The row takes no clicks, and the item
 * is fetched again on every render, so the preview follows the current value.
 */
package org.renvolin.redomod.gui.setting;

import java.util.function.Supplier;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/** A large preview of an item, with the caption above it. */
public class ItemPreviewSetting extends Setting {

    private static final int HEIGHT = 74;

    private final class_2561 caption;

    private final Supplier<class_1799> item;

    public ItemPreviewSetting(class_2561 caption, Supplier<class_1799> item) {
        this.caption = caption;
        this.item = item;
    }

    @Override
    public int getHeight(int w) {
        // The 16 rows above the panel hold the caption: the panel starts 13 below y, leaving 3
        // rows free under it, for 90 in all.
        return 16 + HEIGHT;
    }

    @Override
    public void render(SettingHost host, class_332 ctx, int x, int y, int w, int mx, int my, float pt) {
        Ui.text(ctx, caption, x, y + 2, Theme.TEXT_FAINT);
        y += 13;
        Ui.framed(ctx, x, y, w, HEIGHT, 6, Theme.SURFACE, Theme.BORDER);
        // The orb is drawn inside a rectangle one pixel in from each edge of the frame, so its
        // glow stays within the border.
        ctx.method_44379(x + 1, y + 1, x + w - 1, y + HEIGHT - 1);
        Ui.orb(ctx, x + w / 2, y + HEIGHT / 2, 46, Theme.GLOW, 64);
        ctx.method_44380();
        class_1799 stack = item.get();
        if (stack != null && !stack.method_7960()) {
            int scale = 3;
            Matrix3x2fStack matrices = ctx.method_51448();
            matrices.pushMatrix();
            // The item is drawn at the origin and then scaled, so moving back by 8 * scale centres
            // a 16-pixel item; with x = 0 and w = 200 it covers 76 to 124.
            matrices.translate(x + w / 2 - 8 * scale, y + HEIGHT / 2 - 8 * scale);
            matrices.scale(scale, scale);
            ctx.method_51427(stack, 0, 0);
            matrices.popMatrix();
        }
    }
}
