package org.renvolin.redomod.modules;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.renvolin.redomod.data.ModuleData;

/** Shows where the player looks: yaw and pitch in degrees, to one decimal. */
public class AngleDisplayModule extends HudModule {

    public AngleDisplayModule() {
        super(new ModuleData("angle_display"), "toggle_angle_display");
        // Below the FPS and TPS displays by default.
        setDefaultTransform(4, 40);
    }

    @Override
    protected class_2561 getHudText() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null)
            return class_2561.method_43469("redomod.module.angle_display.text", "--", "--");
        // The game's yaw keeps counting past a full turn; it is shown within -180 to 180 as the
        // debug screen does.
        float yaw = ((player.method_36454() % 360f) + 540f) % 360f - 180f;
        return class_2561.method_43469("redomod.module.angle_display.text",
                String.format(Locale.ROOT, "%.1f", yaw),
                String.format(Locale.ROOT, "%.1f", player.method_36455()));
    }
}
