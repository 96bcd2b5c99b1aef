/*
 * Draws a fixed 24-pixel header row: an accent tick, the title in upper case, then a line fading
 * out across the rest of the width.
 */
package org.renvolin.redomod.gui.setting;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/** An uppercase section divider with a leading accent tick. */
public class SectionSetting extends Setting {

    private final class_2561 title;

    public SectionSetting(class_2561 title) {
        this.title = title;
    }

    @Override
    public int getHeight(int w) {
        return 24;
    }

    @Override
    public void render(SettingHost host, class_332 ctx, int x, int y, int w, int mx, int my, float pt) {
        // Locale.ROOT keeps the upper-casing the same whatever the user's locale is.
        String up = title.getString().toUpperCase(Locale.ROOT);
        Ui.accentBar(ctx, x, y + 12, 2, 8, 1.0f);
        Ui.text(ctx, up, x + 7, y + 12, Theme.TEXT_MUTED);
        // The width is measured on the upper-cased string because that is what is drawn; the line
        // starts 6 pixels after it.
        int after = x + 7 + Ui.textWidth(class_2561.method_43470(up)) + 6;
        // The end colour is BORDER with its alpha cleared, so the line fades to transparent; its
        // thickness is half the UI scale, never below 1.
        Ui.gradientLine(ctx, after, y + 16, x + w - after,
                Math.max(1, Ui.scale() / 2), Theme.BORDER, Theme.BORDER & 0xFFFFFF);
    }
}
