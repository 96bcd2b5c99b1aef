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

/** Cycles through a fixed list of choices: a left click on the value or the
 *  right chevron advances to the next value and wraps at the end; the left
 *  chevron or a right click steps back. The value is shown in place with a
 *  short slide-in animation when it changes.
 *
 *  <p>Optional per value: a colour swatch, and {@link #rebuildsPage} for
 *  settings that change which other settings exist, so the page rebuilds right
 *  after a change.</p> */
public class CycleSetting<T> extends LabeledSetting {
    private static final int HEIGHT = 15;
    /**
     * The arrow slots are square, one pixel narrower than the row height, so a 15-pixel row gives
     * 14-pixel chevrons.
     */
    private static final int ARROW = HEIGHT - 1;

    private final List<T> options;
    private final Function<T, class_2561> names;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    @Nullable private final Function<T, Integer> swatch;
    private boolean rebuild = false;

    public CycleSetting(class_2561 name, @Nullable class_2561 description, List<T> options, Function<T, class_2561> names,
                        @Nullable Function<T, Integer> swatch, Supplier<T> getter, Consumer<T> setter) {
        super(name, description);
        this.options = options;
        this.names = names;
        this.swatch = swatch;
        this.getter = getter;
        this.setter = setter;
    }

    /** Rebuild the page after each change (see class doc). */
    public CycleSetting<T> rebuildsPage() {
        this.rebuild = true;
        return this;
    }

    /** Value area width: widest label plus padding and swatch — so the control
     *  keeps one size while the value inside it changes. */
    private int valueWidth() {
        int width = 0;
        for (T option : options) width = Math.max(width, Ui.textWidth(names.apply(option)));
        return width + (swatch != null ? 12 : 0) + 8;
    }

    @Override protected int controlWidth() { return ARROW * 2 + valueWidth(); }
    @Override protected int controlHeight() { return HEIGHT; }

    /**
     * A value that is missing from the options counts as index 0, so the first step from it lands
     * on index 1 or the last option, never on -1.
     */
    private int index() { return Math.max(0, this.options.indexOf(this.getter.get())); }

    private void step(SettingHost host, int direction) {
        if (this.options.isEmpty()) return;
        // floorMod keeps the index in range both ways: stepping back from 0 with 3 options gives
        // 2, and stepping on from 2 gives 0.
        int next = Math.floorMod(this.index() + direction, this.options.size());
        this.setter.accept(this.options.get(next));
        // The step direction seeds the slide offset, so the new value enters from the side it was
        // stepped toward.
        host.anim().set(this, direction);
        host.changed();
        // The rebuild runs after the value is set and reported, so the new page is built from the
        // new value.
        if (this.rebuild) host.rebuild();
    }

    @Override
    protected void renderControl(SettingHost host, class_332 graphics, int x, int y, int mouseX, int mouseY, float delta) {
        int w = this.controlWidth();
        boolean hovered = Ui.inside(mouseX, mouseY, x, y, w, HEIGHT);
        if (hovered) Ui.glow(graphics, x, y, w, HEIGHT, 4, Theme.GLOW, 0x28, 3);
        Ui.framed(graphics, x, y, w, HEIGHT, 4, Theme.CONTROL, hovered ? Theme.BORDER_HOVER : Theme.DIVIDER);

        boolean leftHover = Ui.inside(mouseX, mouseY, x, y, ARROW, HEIGHT);
        boolean rightHover = Ui.inside(mouseX, mouseY, x + w - ARROW, y, ARROW, HEIGHT);
        if (leftHover) Ui.accentRect(graphics, x + 2, y + 2, ARROW - 3, HEIGHT - 4, 3, 0.75F);
        if (rightHover) Ui.accentRect(graphics, x + w - ARROW + 1, y + 2, ARROW - 3, HEIGHT - 4, 3, 0.75F);
        Ui.centeredText(graphics, class_2561.method_43470("‹"), x + ARROW / 2, y + 4, leftHover ? Theme.TEXT : Theme.TEXT_MUTED);
        Ui.centeredText(graphics, class_2561.method_43470("›"), x + w - ARROW / 2, y + 4, rightHover ? Theme.TEXT : Theme.TEXT_MUTED);

        // The offset decays toward 0 each frame and is scaled by 4 pixels below, so a step of +1
        // starts the label 4 pixels to the right.
        float shift = host.anim().approach(this, 0.0F, 16.0F);
        T current = this.options.isEmpty() ? null : this.options.get(this.index());
        // A null option, or an empty list, draws only the frame and chevrons.
        if (current == null) return;
        class_2561 label = this.names.apply(current);
        int block = Ui.textWidth(label);
        // The label and swatch are centred as one block inside the fixed value area, so shorter
        // names sit in the middle rather than at the left.
        int blockX = x + ARROW + (this.valueWidth() - (block + (this.swatch != null ? 12 : 0))) / 2 + Math.round(shift * 4.0F);
        if (this.swatch != null) {
            // The alpha is forced to opaque, so the swatch function may return plain RGB.
            int argb = 0xFF000000 | this.swatch.apply(current);
            Ui.glow(graphics, blockX, y + 4, 7, 7, 3, argb & 0xFFFFFF, 0x50, 2);
            Ui.framed(graphics, blockX, y + 4, 7, 7, 3, argb, 0x60FFFFFF);
            blockX += 12;
        }
        Ui.text(graphics, label, blockX, y + 4, Theme.TEXT);
    }

    @Override
    protected boolean controlClicked(SettingHost host, int x, int y, double mouseX, double mouseY, int button) {
        int w = this.controlWidth();
        if (!Ui.inside(mouseX, mouseY, x, y, w, HEIGHT)) return false;
        // The left chevron always steps back, whatever the button, so its check has to come before
        // the button tests.
        if (Ui.inside(mouseX, mouseY, x, y, ARROW, HEIGHT)) this.step(host, -1);
        else if (Ui.inside(mouseX, mouseY, x + w - ARROW, y, ARROW, HEIGHT) || button == 0) this.step(host, 1);
        else if (button == 1) this.step(host, -1);
        // Any click inside the control is consumed, even with a button that changes nothing.
        return true;
    }
}
