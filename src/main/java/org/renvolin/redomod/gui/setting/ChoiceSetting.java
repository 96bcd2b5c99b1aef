/*
 * Provides a labeled row whose control is a strip of side-by-side segments, one per option, with
 * the option equal to the getter's value highlighted. Each segment's width is its display name's
 * width plus 7 pixels of padding per side. renderControl and controlClicked walk the options in
 * list order from 2 pixels inside the frame, so drawn and clicked positions agree. A left click on
 * a segment passes that option to the setter even if it is already selected and notifies the host.
 * The page is rebuilt only when rebuildsPage() was called and the value actually changed.
 */
package org.renvolin.redomod.gui.setting;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/** Single-select chooser rendered as a segmented control. */
public class ChoiceSetting<T> extends LabeledSetting {
    private static final int HEIGHT = 15;
    private static final int SEGMENT_PAD = 7;

    private final List<T> options;
    private final Function<T, class_2561> names;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private boolean rebuild = false;

    public ChoiceSetting(Supplier<class_2561> label, @Nullable class_2561 description, List<T> options,
                         Function<T, class_2561> names, Supplier<T> getter, Consumer<T> setter) {
        super(label, description);
        this.options = options;
        this.names = names;
        this.getter = getter;
        this.setter = setter;
    }

    public ChoiceSetting(class_2561 label, @Nullable class_2561 description, List<T> options,
                         Function<T, class_2561> names, Supplier<T> getter, Consumer<T> setter) {
        // Wraps the fixed label in a supplier so both constructors share one path.
        this(() -> label, description, options, names, getter, setter);
    }

    /** Rebuild the page whenever the choice changes. */
    public ChoiceSetting<T> rebuildsPage() {
        this.rebuild = true;
        return this;
    }

    private int segmentWidth(T option) {
        return Ui.textWidth(names.apply(option)) + SEGMENT_PAD * 2;
    }

    @Override
    protected int controlWidth() {
        // Starts at 4 for the 2-pixel inset on each side. For example, two options whose names are
        // 20 and 30 pixels wide give 4 + 34 + 44 = 82.
        int width = 4;
        for (T option : options) width += segmentWidth(option);
        return width;
    }

    @Override
    protected int controlHeight() {
        return HEIGHT;
    }

    @Override
    protected void renderControl(SettingHost host, class_332 g, int cx, int cy, int mouseX, int mouseY, float partialTick) {
        int width = controlWidth();
        Ui.framed(g, cx, cy, width, HEIGHT, 4, Theme.CONTROL, Theme.DIVIDER);
        T selected = getter.get();
        int x = cx + 2;
        for (T option : options) {
            int segmentWidth = segmentWidth(option);
            // Selection is matched with equals, so if the getter returns a value not in the list,
            // no segment is highlighted.
            boolean active = option.equals(selected);
            boolean hovered = Ui.inside(mouseX, mouseY, x, cy + 2, segmentWidth, HEIGHT - 4);
            if (active) {
                Ui.accentRect(g, x, cy + 2, segmentWidth, HEIGHT - 4, 3, 0.8f);
            } else if (hovered) {
                Ui.roundRect(g, x, cy + 2, segmentWidth, HEIGHT - 4, 2, Theme.CONTROL_HOVER);
            }
            int color = active ? Theme.TEXT : (hovered ? Theme.TEXT_MUTED : Theme.TEXT_FAINT);
            Ui.text(g, names.apply(option), x + SEGMENT_PAD, cy + 4, color);
            x += segmentWidth;
        }
    }

    @Override
    protected boolean controlClicked(SettingHost host, int cx, int cy, double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        int x = cx + 2;
        for (T option : options) {
            int segmentWidth = segmentWidth(option);
            // The hit test spans the full control height, while the highlight is drawn inset at cy
            // + 2 with height HEIGHT - 4, so the thin top and bottom edges also select.
            if (Ui.inside(mouseX, mouseY, x, cy, segmentWidth, HEIGHT)) {
                // The comparison is read before the setter runs, because afterwards the getter may
                // already return the new option.
                boolean changed = !option.equals(getter.get());
                setter.accept(option);
                host.changed();
                if (rebuild && changed) host.rebuild();
                return true;
            }
            x += segmentWidth;
        }
        return false;
    }
}
