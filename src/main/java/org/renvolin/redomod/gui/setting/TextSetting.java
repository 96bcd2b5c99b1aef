/*
 * Shows a labeled row whose control is a 120 by 16 text field owned by the host. The field is only
 * made in attach, seeded from the getter with the placeholder and maximum length, and the setter
 * is handed to the host as its change callback. Until attach has run, the row draws no field and
 * ignores clicks.
 */
package org.renvolin.redomod.gui.setting;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.gui.Ui;

/** A {@link LabeledSetting} whose control is a text field. */
public class TextSetting extends LabeledSetting {

    private static final int WIDTH = 120;
    private static final int HEIGHT = 16;

    private final Supplier<String> getter;

    private final Consumer<String> setter;

    private final Supplier<class_2561> placeholder;

    private final int maxLength;

    /** Created by {@link #attach}. */
    @Nullable
    private class_342 field;

    public TextSetting(class_2561 label, @Nullable class_2561 description, Supplier<class_2561> placeholder, int maxLength,
                       Supplier<String> getter, Consumer<String> setter) {
        super(label, description);
        this.getter = getter;
        this.setter = setter;
        this.placeholder = placeholder;
        this.maxLength = maxLength;
    }

    @Override
    public void attach(SettingHost host) {
        // The getter and placeholder are read once here, so later changes to the stored value do
        // not reach the field unless attach runs again.
        this.field = host.createTextField(getter.get(), maxLength, placeholder.get(), setter);
    }

    @Override
    protected int controlWidth() {
        return WIDTH;
    }

    @Override
    protected int controlHeight() {
        return HEIGHT;
    }

    @Override
    protected void renderControl(SettingHost host, class_332 ctx, int rx, int ry, int mx, int my, float pt) {
        // Rendering is skipped while field is null, so a row that has not been attached draws only
        // its label.
        if (field != null) {
            host.renderTextField(ctx, field, rx, ry, WIDTH, HEIGHT, mx, my, pt);
        }
    }

    @Override
    protected boolean controlClicked(SettingHost host, int rx, int ry, double mx, double my, int button) {
        // A click inside the field's box focuses it through the host and is consumed; clicks
        // elsewhere fall through.
        if (field != null && Ui.inside(mx, my, rx, ry, WIDTH, HEIGHT)) {
            host.focus(field);
            return true;
        }
        return false;
    }
}
