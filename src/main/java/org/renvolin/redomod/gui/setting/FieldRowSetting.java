package org.renvolin.redomod.gui.setting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;
import org.renvolin.redomod.keybind.Keybind;

/** One row of text fields: some {@code source → target} fields, an optional
 *  keybind, and the × that drops the whole row.
 *
 *  <p>It renders no labels: written as {@code source → target} the row reads as
 *  the rule it is.</p>
 *
 *  <p>The text fields are created by the host; removal goes through the
 *  {@code onRemove} callback.</p> */
public class FieldRowSetting extends Setting {
    private static final int HEIGHT = 16;
    private static final int GAP = 6;
    /**
     * The remove button is a square as tall as the row.
     */
    private static final int REMOVE = HEIGHT;

    /** One editable field. {@code maxLength} bounds what the user can type,
     *  {@code placeholder} is the faint hint shown while it is empty. */
    public record Field(Supplier<String> getter, Consumer<String> setter, class_2561 placeholder, int maxLength) {}

    private final List<Field> fields;
    @Nullable private final Keybind keybind;
    private final Runnable onRemove;
    private final List<class_342> widgets = new ArrayList<>();

    /** @param fields the row's fields, rendered left to right with arrows between
     * @param keybind the row's keybind, or null for rows without one
     * @param onRemove the row's × handler
     */
    public FieldRowSetting(List<Field> fields, @Nullable Keybind keybind, Runnable onRemove) {
        this.fields = fields;
        this.keybind = keybind;
        this.onRemove = onRemove;
    }

    @Override
    public void attach(SettingHost host) {
        // The widgets are cleared first, so a second attach does not duplicate the fields; widget
        // i always belongs to field i.
        this.widgets.clear();
        for (Field field : this.fields) {
            this.widgets.add(host.createTextField(field.getter.get(), field.maxLength, field.placeholder, field.setter));
        }
    }

    @Override
    public int getHeight(int width) { return HEIGHT + 8; }

    /** Width the fields may take: the card minus the fixed slots (keybind + ×). */
    private int fieldsWidth(int width) {
        // A keybind takes a fixed 70-pixel slot, which render and mouseClicked both add to find
        // the × position.
        return width - REMOVE - GAP - (this.keybind != null ? 70 : 0);
    }

    /** Width of the arrow slot between fields — gone when there is just one. */
    private int arrowWidth() {
        // Each arrow takes GAP on either side plus 2 pixels for the glyph, so 14 pixels.
        return this.fields.size() > 1 ? GAP * 2 + 2 : 0;
    }

    /** Width each field gets, so {@code source → target} fills the whole row. */
    private int fieldWidth(int width) {
        int n = this.fields.size();
        // With two fields, no keybind and a width of 300, each field gets (300 - 16 - 6 - 14) / 2
        // = 132 pixels. An empty field list would divide by zero.
        return (this.fieldsWidth(width) - this.arrowWidth() * (n - 1)) / n;
    }

    @Override
    public void render(SettingHost host, class_332 graphics, int x, int y, int width, int mouseX, int mouseY, float delta) {
        int fy = y + 4;
        int fw = this.fieldWidth(width);
        int cursor = x;
        // The last field has no arrow after it, so the fields end just where the fixed slots
        // begin.
        for (int i = 0; i < this.widgets.size(); i++) {
            host.renderTextField(graphics, this.widgets.get(i), cursor, fy, fw, HEIGHT, mouseX, mouseY, delta);
            cursor += fw;
            if (i < this.widgets.size() - 1) {
                Ui.centeredText(graphics, class_2561.method_43470("→"), cursor + this.arrowWidth() / 2, fy + 4, Theme.TEXT_FAINT);
                cursor += this.arrowWidth();
            }
        }
        int rx = x + this.fieldsWidth(width) + GAP;
        if (this.keybind != null) {
            KeybindSetting.KeyChip.render(host, graphics, this.keybind, rx, fy, mouseX, mouseY);
            rx += 70;
        }
        boolean hoversRemove = Ui.inside(mouseX, mouseY, rx, fy, REMOVE, REMOVE);
        Ui.roundRect(graphics, rx, fy, REMOVE, REMOVE, 4, hoversRemove ? Theme.ACCENT_TINT : Theme.CONTROL);
        Ui.centeredText(graphics, class_2561.method_43470("×"), rx + REMOVE / 2, fy + 4, hoversRemove ? Theme.ACCENT_HOVER : Theme.TEXT_FAINT);
        if (hoversRemove) host.tooltip(class_2561.method_43471("redomod.gui.remove"));
    }

    @Override
    public boolean mouseClicked(SettingHost host, int x, int y, int width, double mouseX, double mouseY, int button) {
        int fy = y + 4;
        int fw = this.fieldWidth(width);
        int cursor = x;
        for (class_342 widget : this.widgets) {
            if (Ui.inside(mouseX, mouseY, cursor, fy, fw, HEIGHT)) {
                host.focus(widget);
                return true;
            }
            // This steps past the arrow after every field, the last one included, which is
            // harmless because the loop ends there.
            cursor += fw + this.arrowWidth();
        }
        int rx = x + this.fieldsWidth(width) + GAP;
        if (this.keybind != null) {
            // The keybind chip gets the click before the ×, because it sits to the ×'s left.
            if (KeybindSetting.KeyChip.click(this.keybind, rx, fy, mouseX, mouseY, button)) return true;
            rx += 70;
        }
        if (button == 0 && Ui.inside(mouseX, mouseY, rx, fy, REMOVE, REMOVE)) {
            this.onRemove.run();
            host.changed();
            // The row is usually gone after onRemove, so the page is rebuilt to drop it.
            host.rebuild();
            return true;
        }
        return false;
    }
}
