package org.renvolin.redomod.gui.setting;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5481;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/**
 * A row showing a {@code label} (and optional wrapped {@code description}) on the
 * left, with a control drawn on the right.
 *
 * <p>Concrete settings supply the control's footprint and how to render/click it;
 * this base handles the label, description, hover highlight and bottom divider.
 */
public abstract class LabeledSetting extends Setting {

    protected static final int PAD_Y = 7;
    protected static final int GAP = 12;

    private final Supplier<class_2561> label;
    private final Object hoverKey = new Object();

    @Nullable
    private final class_2561 description;

    protected LabeledSetting(Supplier<class_2561> label, @Nullable class_2561 description) {
        this.label = label;
        this.description = description;
    }

    protected LabeledSetting(class_2561 label, @Nullable class_2561 description) {
        this(() -> label, description);
    }

    /** Width reserved for the control, drawn flush-right. */
    protected abstract int controlWidth();

    /** Height of the control. */
    protected abstract int controlHeight();

    /** Renders the control with its top-left at {@code (x, y)}. */
    protected abstract void renderControl(SettingHost host, class_332 ctx, int x, int y, int mx, int my, float pt);

    /** Handles a click on the control whose top-left is {@code (x, y)}; default does nothing. */
    protected boolean controlClicked(SettingHost host, int x, int y, double mx, double my, int button) {
        return false;
    }

    /** The wrapped description lines, capped so a long one cannot eat the control column. */
    private List<class_5481> descriptionLines(int w) {
        if (description == null) return List.of();
        // The wrap width never drops below 40, so a narrow column still wraps to readable lines
        // instead of one word per line.
        List<class_5481> lines = Ui.font().method_1728(description, Math.max(40, w - controlWidth() - GAP));
        // At most two description lines are kept; getHeight and render both go through here, so
        // they always agree on the row height.
        return lines.size() > 2 ? lines.subList(0, 2) : lines;
    }

    private int textHeight(int w) {
        // Label line is 9 high and each description line adds 10, for example two lines give 29.
        return 9 + descriptionLines(w).size() * 10;
    }

    @Override
    public int getHeight(int w) {
        // The row is at least the control's height plus 7 of padding above and below, whichever of
        // text or control is taller.
        return PAD_Y * 2 + Math.max(textHeight(w), controlHeight());
    }

    @Override
    public void render(SettingHost host, class_332 ctx, int x, int y, int w, int mx, int my, float pt) {
        int h = getHeight(w);
        List<class_5481> lines = descriptionLines(w);
        // The hover zone reaches 4 past each side, matching the highlight drawn 5 out with a 1
        // pixel inset.
        float hover = host.anim().toward(hoverKey, Ui.inside(mx, my, x - 4, y, w + 8, h));
        if (hover > 0.01f) {
            Ui.roundRect(ctx, x - 5, y + 1, w + 10, h - 2, 6,
                    Ui.withAlpha(Theme.HIGHLIGHT, hover));
        }
        int labelY = y + (h - textHeight(w)) / 2;
        // The label nudges right by up to one pixel as the hover eases in.
        int slide = Math.round(hover);
        Ui.textClipped(ctx, label.get(), x + slide, labelY, w - controlWidth() - GAP, Theme.TEXT);
        for (int i = 0; i < lines.size(); i++) {
            ctx.method_51430(Ui.font(), lines.get(i), x, labelY + 11 + i * 10,
                    Theme.TEXT_FAINT, false);
        }
        renderControl(host, ctx, x + w - controlWidth(),
                y + (h - controlHeight()) / 2, mx, my, pt);
        Ui.gradientLine(ctx, x, y + h - 1, w, Math.max(1, Ui.scale() / 2),
                Theme.DIVIDER, Theme.DIVIDER & 0xFFFFFF);
    }

    @Override
    public boolean mouseClicked(SettingHost host, int x, int y, int w, double mx, double my, int button) {
        int h = getHeight(w);
        // The control position must match the one computed in render, or clicks land beside the
        // drawn control.
        return controlClicked(host, x + w - controlWidth(),
                y + (h - controlHeight()) / 2, mx, my, button);
    }
}
