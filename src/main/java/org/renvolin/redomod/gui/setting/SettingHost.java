package org.renvolin.redomod.gui.setting;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.renvolin.redomod.gui.Anim;

/**
 * What a {@link Setting} may touch while rendering or handling input.
 *
 * <p>The host owns the text fields, so a setting only draws them through the
 * host instead of holding its own widgets.
 */
public interface SettingHost {

    /** Eased transitions shared by the settings. */
    Anim anim();

    /** Creates a text field owned by the host. */
    class_342 createTextField(String text, int maxLength, class_2561 placeholder, Consumer<String> changed);

    /** Draws a field created with {@link #createTextField} at {@code (x, y)} + {@code w} x {@code h}. */
    void renderTextField(class_332 ctx, class_342 field, int x, int y, int w, int h,
                         int mx, int my, float pt);

    /** Focuses {@code field}. */
    void focus(class_342 field);

    /** Rebuilds the option list. */
    void rebuild();

    /** Notifies the host that a value changed. */
    void changed();

    /** Shows a tooltip next to the mouse. */
    void tooltip(class_2561 text);

    /** Opens the HUD editor. */
    void openHudEditor();
}
