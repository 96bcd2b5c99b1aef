/*
 * Shows a caption over a framed 30-pixel panel holding the supplier's text, centred and clipped to
 * the panel. The text is fetched, clipped and measured on each render; the row takes no clicks.
 */
package org.renvolin.redomod.gui.setting;

import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/** A small panel under a {@code caption}, showing a centered preview text. */
public class PreviewSetting extends Setting {

    private static final int HEIGHT = 30;

    private final class_2561 caption;

    private final Supplier<class_2561> preview;

    public PreviewSetting(class_2561 caption, Supplier<class_2561> preview) {
        this.caption = caption;
        this.preview = preview;
    }

    @Override
    public int getHeight(int w) {
        // Adds 12 for the caption, 30 for the panel and 2 of spacing, for 44 in all.
        return 12 + HEIGHT + 2;
    }

    @Override
    public void render(SettingHost host, class_332 ctx, int x, int y, int w, int mx, int my, float pt) {
        Ui.text(ctx, caption, x, y, Theme.TEXT_FAINT);
        y += 12;
        Ui.framed(ctx, x, y, w, HEIGHT, 6, Theme.SURFACE, Theme.BORDER);
        // Clipping to w - 16 leaves 8 pixels each side, and centring uses the clipped width, so
        // long text stays inside the frame.
        class_2561 text = Ui.clip(preview.get(), w - 16);
        int tx = x + (w - Ui.textWidth(text)) / 2;
        ctx.method_51439(Ui.font(), text, tx, y + 11, 0xFFFFFFFF, true);
    }
}
