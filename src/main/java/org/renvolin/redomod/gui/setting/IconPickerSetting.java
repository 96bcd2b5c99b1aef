/*
 * Lets the user pick one option from a grid of square tiles whose icons a caller-supplied
 * IconDrawer paints. A left click on a tile stores that option through the setter. render,
 * getHeight and mouseClicked all place tile i at column i % columns and row i / columns, so the
 * tiles drawn and the click targets line up. The current selection is read from the getter on each
 * frame and matched with equals.
 */
package org.renvolin.redomod.gui.setting;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/** Grid of icon tiles, generic over the option type: label + responsive grid
 *  of drawn icons, the selected one highlighted with an accent tint. The icon
 *  is drawn via the {@link IconDrawer} callback, centred in its tile.
 */
public class IconPickerSetting<T> extends Setting {
    private static final int TILE = 24;
    private static final int GAP = 5;

    private final class_2561 label;
    private final List<T> options;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final IconDrawer<T> drawer;
    private final Function<T, class_2561> names;

    public interface IconDrawer<T> {
        void draw(class_332 graphics, T option, int centerX, int centerY);
    }

    public IconPickerSetting(class_2561 label, List<T> options, Function<T, class_2561> names,
                             Supplier<T> getter, Consumer<T> setter, IconDrawer<T> drawer) {
        this.label = label;
        this.options = options;
        this.names = names;
        this.getter = getter;
        this.setter = setter;
        this.drawer = drawer;
    }

    /**
     * n tiles fit when n*TILE + (n-1)*GAP <= width, which rearranges to (width + GAP) / (TILE +
     * GAP); for example, width 140 gives 145 / 29 = 5 columns. The floor of 1 keeps the row
     * division in getHeight from dividing by zero on very narrow widths.
     */
    private int columns(int width) {
        return Math.max(1, (width + GAP) / (TILE + GAP));
    }

    @Override
    public int getHeight(int width) {
        // Ceiling division: 7 options in 5 columns give (7 + 4) / 5 = 2 rows, and an empty list
        // gives 0 rows.
        int rows = (this.options.size() + this.columns(width) - 1) / this.columns(width);
        // A 24 px label band, then rows of tile plus gap without the last gap, then an 8 px
        // margin; 2 rows give 24 + 58 - 5 + 8 = 85.
        return 24 + rows * (TILE + GAP) - GAP + 8;
    }

    @Override
    public void render(SettingHost host, class_332 graphics, int x, int y, int width, int mouseX, int mouseY, float delta) {
        Ui.text(graphics, this.label, x, y + 7, Theme.TEXT);

        int columns = this.columns(width);
        T current = this.getter.get();
        for (int i = 0; i < this.options.size(); i++) {
            T option = this.options.get(i);
            int tx = x + (i % columns) * (TILE + GAP);
            int ty = y + 24 + (i / columns) * (TILE + GAP);
            // Called on the option, so options must be non-null; a null current value simply
            // highlights nothing.
            boolean selected = option.equals(current);
            boolean hovered = Ui.inside(mouseX, mouseY, tx, ty, TILE, TILE);
            Ui.framed(graphics, tx, ty, TILE, TILE, 4,
                    selected ? Theme.ACCENT_TINT : hovered ? Theme.CONTROL_HOVER : Theme.CONTROL,
                    selected ? Theme.ACCENT : hovered ? Theme.CONTROL_ACTIVE : Theme.BORDER);
            this.drawer.draw(graphics, option, tx + TILE / 2, ty + TILE / 2);
            if (hovered) host.tooltip(this.names.apply(option));
        }
        // The divider sits on the last pixel row of the height reported to the host.
        int bottom = this.getHeight(width);
        graphics.method_25294(x, y + bottom - 1, x + width, y + bottom, Theme.DIVIDER);
    }

    @Override
    public boolean mouseClicked(SettingHost host, int x, int y, int width, double mouseX, double mouseY, int button) {
        // Only a left click selects, and other buttons go unhandled.
        if (button != 0) return false;
        int columns = this.columns(width);
        for (int i = 0; i < this.options.size(); i++) {
            int tx = x + (i % columns) * (TILE + GAP);
            int ty = y + 24 + (i / columns) * (TILE + GAP);
            if (Ui.inside(mouseX, mouseY, tx, ty, TILE, TILE)) {
                this.setter.accept(this.options.get(i));
                host.changed();
                return true;
            }
        }
        return false;
    }
}
