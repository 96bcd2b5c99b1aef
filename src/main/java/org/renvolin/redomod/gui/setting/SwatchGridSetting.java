package org.renvolin.redomod.gui.setting;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/**
 * A grid of colored swatch tiles with a "selected" highlight and a
 * hover tooltip naming each option. The current selection's name is shown
 * gradient-tinted in the header.
 *
 * <p>{@code T} is the option type; {@code colors} returns the swatch gradient as
 * {@code [a, b]}. Options are laid out in a responsive grid whose column count
 * adapts to the available width.
 */
public class SwatchGridSetting<T> extends Setting {

    private static final int HEADER = 20;
    private static final int PAD = 10;
    private static final int SWATCH = 18;
    private static final int GAP = 8;

    private final class_2561 label;

    private final List<T> options;

    private final Function<T, class_2561> names;

    private final Function<T, int[]> colors;

    private final Supplier<T> getter;

    private final Consumer<T> setter;

    public SwatchGridSetting(class_2561 label, List<T> options, Function<T, class_2561> names,
                             Function<T, int[]> colors, Supplier<T> getter, Consumer<T> setter) {
        this.label = label;
        this.options = options;
        this.names = names;
        this.colors = colors;
        this.getter = getter;
        this.setter = setter;
    }

    private static int inner(int w) {
        return w - PAD * 2;
    }

    private static int perRow(int w) {
        // Columns that fit, counting one trailing gap as free; for example an inner width of 170
        // gives (170 + 8) / 26, or 6 columns; never fewer than 1.
        return Math.max(1, (inner(w) + GAP) / (SWATCH + GAP));
    }

    private int rows(int w) {
        // Ceiling division, so a partial last row still counts; an empty options list gives zero
        // rows.
        return (options.size() + perRow(w) - 1) / perRow(w);
    }

    @Override
    public int getHeight(int w) {
        // The last row has no gap after it, so one gap is subtracted; 6 extra pixels sit below the
        // frame, which render removes again.
        return HEADER + PAD + rows(w) * (SWATCH + GAP) - GAP + PAD + 6;
    }

    /** Top-left of the option at {@code index} within a row spanning {@code w}. */
    private int[] cell(int x, int y, int w, int index) {
        int per = perRow(w);
        // Spread the columns evenly across the inner width.
        float span = per > 1 ? (float) (inner(w) - SWATCH) / (per - 1) : 0f;
        int rx = x + PAD + Math.round(index % per * span);
        int ry = y + HEADER + PAD + (index / per) * (SWATCH + GAP);
        return new int[]{rx, ry};
    }

    @Override
    public void render(SettingHost host, class_332 ctx, int x, int y, int w, int mx, int my, float pt) {
        int h = getHeight(w) - 6;
        T selected = getter.get();
        Ui.framed(ctx, x, y + 2, w, h, 8, Theme.SURFACE, Theme.DIVIDER);
        Ui.text(ctx, label, x + PAD, y + PAD - 1, Theme.TEXT);
        // A null selection leaves the header name blank and no swatch marked selected.
        if (selected != null) {
            int[] grad = colors.apply(selected);
            String name = names.apply(selected).getString();
            Ui.gradientText(ctx, name, x + w - PAD - Ui.font().method_1727(name), y + PAD - 1,
                    0xFF000000 | grad[0], 0xFF000000 | grad[1], false);
        }
        Ui.gradientLine(ctx, x + PAD, y + HEADER + 2, w - PAD * 2, 1,
                Ui.withAlpha(Theme.BORDER, 0.0f), Theme.BORDER);

        for (int i = 0; i < options.size(); i++) {
            T option = options.get(i);
            int[] pos = cell(x, y, w, i);
            int cx = pos[0];
            int cy = pos[1];
            int[] grad = colors.apply(option);
            boolean isSelected = option.equals(selected);
            boolean hover = Ui.inside(mx, my, cx - 2, cy - 2, SWATCH + 4, SWATCH + 4);
            // Eased interaction of the swatch grows and brightens toward
            // this frame's target instead of snapping between two states.
            float on = host.anim().toward("swatch:" + label.getString() + ":" + i, hover || isSelected);
            // Swatches grow by up to 2 pixels on each side as the animation value reaches 1.
            int grow = Math.round(on * 2.0f);
            int sx = cx - grow;
            int sy = cy - grow;
            int sz = SWATCH + grow * 2;
            int rad = sz / 2;
            // Color bloom: soft aura in the swatch's own color.
            Ui.glow(ctx, sx, sy, sz, sz, rad, grad[0],
                    Math.round(32.0f + on * 80.0f), 3 + Math.round(on * 2.0f));
            Ui.gradientRect(ctx, sx, sy, sz, sz, rad,
                    0xFF000000 | grad[0], 0xFF000000 | grad[1]);
            // Light sheen over the top half.
            Ui.roundRect(ctx, sx + 3, sy + 2, sz - 6, sz / 2 - 2, (sz - 6) / 2, 0x30FFFFFF);
            Ui.outline(ctx, sx, sy, sz, sz, rad, 0x38FFFFFF);
            if (isSelected) {
                Ui.outline(ctx, sx - 3, sy - 3, sz + 6, sz + 6, rad + 3, 0xFFFFFFFF);
                Ui.outline(ctx, sx - 2, sy - 2, sz + 4, sz + 4, rad + 2, 0x80FFFFFF);
            } else if (hover) {
                Ui.outline(ctx, sx - 2, sy - 2, sz + 4, sz + 4, rad + 2, 0x90FFFFFF);
            }
            if (hover) host.tooltip(names.apply(option));
        }
    }

    @Override
    public boolean mouseClicked(SettingHost host, int x, int y, int w, double mx, double my, int button) {
        for (int i = 0; i < options.size(); i++) {
            int[] pos = cell(x, y, w, i);
            // The hit box is 2 pixels wider on each side than the swatch, matching the hover test
            // in render.
            if (Ui.inside(mx, my, pos[0] - 2, pos[1] - 2, SWATCH + 4, SWATCH + 4)) {
                setter.accept(options.get(i));
                host.changed();
                return true;
            }
        }
        return false;
    }
}
