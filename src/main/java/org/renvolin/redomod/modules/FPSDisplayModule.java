/*
 * Draws the client's current frame count as one line of HUD text through a translation key, and
 * the base class sizes, places and draws that text.
 */
package org.renvolin.redomod.modules;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.renvolin.redomod.data.ModuleData;

/** Shows the client's frames per second on the HUD. */
public class FPSDisplayModule extends HudModule {

    public FPSDisplayModule() {
        super(new ModuleData("fps_display"), "toggle_fps_display");
        setDefaultTransform(4, 4);
    }

    @Override
    protected class_2561 getHudText() {
        return class_2561.method_43469("redomod.module.fps_display.text", class_310.method_1551().method_47599());
    }
}
