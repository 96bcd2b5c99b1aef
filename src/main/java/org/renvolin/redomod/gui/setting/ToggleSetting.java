/*
 * Shows a boolean setting as a small switch and flips it on a left click. The value lives behind
 * the supplied getter and setter, so this control holds no state of its own. Rendering reads the
 * current value on every frame and asks the host's animator for the switch position. A click
 * writes the negated value and then tells the host through changed().
 */
package org.renvolin.redomod.gui.setting;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.gui.Ui;

/** On/off toggle. Clicking flips it. */
public class ToggleSetting extends LabeledSetting {
    private final BooleanSupplier getter;
    private final Consumer<Boolean> setter;

    public ToggleSetting(class_2561 name, @Nullable class_2561 description,
            BooleanSupplier getter, Consumer<Boolean> setter) {
        super(name, description);
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    protected int controlWidth() { return Ui.SWITCH_WIDTH; }

    @Override
    protected int controlHeight() { return Ui.SWITCH_HEIGHT; }

    @Override
    protected void renderControl(SettingHost host, class_332 g, int cx, int cy, int mx, int my, float frameDelta) {
        boolean hover = Ui.inside(mx, my, cx, cy, controlWidth(), controlHeight());
        // The animator is keyed by this setting instance and gets the live boolean, so the
        // position it returns follows value changes made anywhere.
        float t = host.anim().toward(this, getter.getAsBoolean());
        Ui.toggleSwitch(g, cx, cy, t, hover);
    }

    @Override
    protected boolean controlClicked(SettingHost host, int cx, int cy, double mx, double my, int button) {
        // Small extra hit pad around the little switch.
        if (button == 0 && Ui.inside(mx, my, cx - 4, cy - 4, controlWidth() + 8, controlHeight() + 8)) {
            // The value is read fresh from the getter before negating, so a change made elsewhere
            // is respected. Returning true marks the click as handled; any other button or a miss
            // returns false.
            setter.accept(!getter.getAsBoolean());
            host.changed();
            return true;
        }
        return false;
    }
}
