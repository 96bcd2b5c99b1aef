/*
 * Shows one tile per option with that option's item stack as its icon, plus an optional trailing
 * "add" tile. A left click selects through the setter, a right click goes to the right-click
 * handler if one is set, and the add tile runs onAdd. Every handled click calls host.changed() and
 * then host.rebuild(). The add tile always takes index options.size(), so render and mouseClicked
 * share one slot formula. Hover and selection emphasis come from the host's animator, keyed by the
 * option for option tiles and by this setting for the add tile.
 */
package org.renvolin.redomod.gui.setting;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/** A grid of item tiles: one for each option plus, optionally, one at the end
 *  (the plus) adding a new one. The option icon comes from an item stack. */
public class ItemGridSetting<T> extends Setting {
    /**
     * A 26 px tile leaves 5 px around a 16 px item icon: (26 - 16) / 2 = 5.
     */
    private static final int TILE = 26;
    private static final int GAP = 5;

    /** True while a tile's item stack is being drawn. Rendering is
     *  single-threaded, so a plain flag is enough. */
    public static boolean drawingTiles = false;

    private final class_2561 label;
    private final List<T> options;
    private final Function<T, class_1799> icon;
    private final Function<T, class_2561> names;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    /**
     * These stay null until the builder methods run; a null onAdd means the grid has no add tile.
     */
    @Nullable private class_2561 addLabel = null;
    @Nullable private Runnable onAdd = null;
    @Nullable private Consumer<T> onRightClick = null;

    public ItemGridSetting(class_2561 label, List<T> options, Function<T, class_1799> icon, Function<T, class_2561> names,
                           Supplier<T> getter, Consumer<T> setter) {
        this.label = label;
        this.options = options;
        this.icon = icon;
        this.names = names;
        this.getter = getter;
        this.setter = setter;
    }

    /** Appends the "add" tile at the end of the grid. */
    public ItemGridSetting<T> withAddTile(class_2561 label, Runnable onAdd) {
        // tileCount, render and mouseClicked check onAdd alone, so a null label still yields a
        // working add tile that just has no tooltip.
        this.addLabel = label;
        this.onAdd = onAdd;
        return this;
    }

    /** Handler for a right click on an option tile. */
    public ItemGridSetting<T> withRightClick(Consumer<T> onRightClick) {
        this.onRightClick = onRightClick;
        return this;
    }

    /**
     * For example, 5 options with an add tile give 6 tiles.
     */
    private int tileCount() {
        return this.options.size() + (this.onAdd == null ? 0 : 1);
    }

    /**
     * Same fit rule as the icon picker, (width + GAP) / (TILE + GAP), and never below 1.
     */
    private int columns(int width) {
        return Math.max(1, (width + GAP) / (TILE + GAP));
    }

    @Override
    public int getHeight(int width) {
        // Ceiling division over all tiles, so the add tile can start a row of its own.
        int rows = (this.tileCount() + this.columns(width) - 1) / this.columns(width);
        // A 16 px label band, then full rows including their gap, then 4 px; 6 tiles in 4 columns
        // give 2 rows and 16 + 62 + 4 = 82.
        return 16 + rows * (TILE + GAP) + 4;
    }

    @Override
    public void render(SettingHost host, class_332 graphics, int x, int y, int width, int mouseX, int mouseY, float delta) {
        Ui.text(graphics, this.label, x, y + 4, Theme.TEXT_FAINT);

        int columns = this.columns(width);
        T current = this.getter.get();
        // The hovered option is only remembered here, and its tooltip is sent after the add tile
        // is drawn.
        T tooltipOption = null;
        for (int i = 0; i < this.options.size(); i++) {
            T option = this.options.get(i);
            int tx = x + (i % columns) * (TILE + GAP);
            int ty = y + 16 + (i / columns) * (TILE + GAP);
            boolean selected = option.equals(current);
            boolean hovered = Ui.inside(mouseX, mouseY, tx, ty, TILE, TILE);
            // Hover and selection animate with one clock, so the selected tile
            // keeps its lift when the pointer leaves.
            float emphasis = host.anim().toward(option, hovered || selected);
            // The glow is drawn before the frame, so the frame covers its centre.
            if (selected) Ui.glow(graphics, tx, ty, TILE, TILE, 6, Theme.GLOW, 0x50, 3);
            Ui.framed(graphics, tx, ty, TILE, TILE, 6,
                    selected ? Ui.withAlpha(Theme.ACCENT, 0.22F) : Ui.blend(Theme.CONTROL, Theme.CONTROL_HOVER, emphasis),
                    selected ? Theme.ACCENT : Ui.blend(Theme.DIVIDER, Theme.BORDER_HOVER, emphasis));
            class_1799 stack = this.icon.apply(option);
            // A null or empty stack leaves just the framed tile, with no icon.
            if (stack != null && !stack.method_7960()) {
                // The finally block clears the flag even if drawing the item throws.
                drawingTiles = true;
                try {
                    // The icon is centred and lifted by up to round(1.5) = 2 px as emphasis
                    // reaches 1.
                    graphics.method_51427(stack, tx + (TILE - 16) / 2, ty + (TILE - 16) / 2 - Math.round(emphasis * 1.5F));
                } finally {
                    drawingTiles = false;
                }
            }
            if (hovered) tooltipOption = option;
        }
        if (this.onAdd != null) {
            // Same slot arithmetic as the options, using the next index after them.
            int i = this.options.size();
            int tx = x + (i % columns) * (TILE + GAP);
            int ty = y + 16 + (i / columns) * (TILE + GAP);
            boolean hovered = Ui.inside(mouseX, mouseY, tx, ty, TILE, TILE);
            // This is keyed by the setting itself, so the add tile keeps its own animation state
            // apart from the options.
            float emphasis = host.anim().toward(this, hovered);
            Ui.framed(graphics, tx, ty, TILE, TILE, 6, Ui.blend(Theme.CONTROL, Theme.CONTROL_HOVER, emphasis),
                    Ui.blend(Theme.BORDER, Theme.ACCENT, emphasis));
            int cx = tx + TILE / 2;
            int cy = ty + TILE / 2;
            // A 9x1 bar and a 1x9 bar crossing at (cx, cy) draw the plus.
            graphics.method_25294(cx - 4, cy, cx + 5, cy + 1, Ui.blend(Theme.TEXT_MUTED, Theme.TEXT, emphasis));
            graphics.method_25294(cx, cy - 4, cx + 1, cy + 5, Ui.blend(Theme.TEXT_MUTED, Theme.TEXT, emphasis));
            if (hovered && this.addLabel != null) host.tooltip(this.addLabel);
        }
        if (tooltipOption != null) host.tooltip(this.names.apply(tooltipOption));
    }

    @Override
    public boolean mouseClicked(SettingHost host, int x, int y, int width, double mouseX, double mouseY, int button) {
        int columns = this.columns(width);
        // This loop runs over tileCount, so it also reaches the add tile's index.
        for (int i = 0; i < this.tileCount(); i++) {
            int tx = x + (i % columns) * (TILE + GAP);
            int ty = y + 16 + (i / columns) * (TILE + GAP);
            if (Ui.inside(mouseX, mouseY, tx, ty, TILE, TILE)) {
                if (i == this.options.size()) {
                    // The add tile takes only left clicks; anything else is not handled.
                    if (button != 0 || this.onAdd == null) return false;
                    this.onAdd.run();
                } else if (button == 1 && this.onRightClick != null) {
                    this.onRightClick.accept(this.options.get(i));
                } else if (button == 0) {
                    this.setter.accept(this.options.get(i));
                } else return false;
                host.changed();
                // A selection rebuilds the page too, not only an add or a right click.
                host.rebuild();
                return true;
            }
        }
        return false;
    }
}
