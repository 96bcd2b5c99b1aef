/*
 * Lets the player hide chosen kinds of particles. Seven saved flags each cover one or more
 * particle types. The static hidden check takes a particle's options, looks up its type and
 * returns the matching flag. It reaches the module through the static instance set in the
 * constructor and returns false while the module is off, so flags take effect only while it is
 * enabled.
 */
package org.renvolin.redomod.modules;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_2561;

import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.ToggleSetting;

public class ParticlesModule extends ModuleBase {

    @JsonOption(name = "hide_crit")
    private boolean crit = false;
    @JsonOption(name = "hide_sharpness")
    private boolean sharpness = false;
    @JsonOption(name = "hide_hit")
    private boolean hit = false;
    @JsonOption(name = "hide_totem")
    private boolean totem = false;
    @JsonOption(name = "hide_wind_charge")
    private boolean windCharge = false;
    @JsonOption(name = "hide_mace")
    private boolean mace = false;
    @JsonOption(name = "hide_explosion")
    private boolean explosion = false;

    /** Latest constructed instance, read by the static {@link #hidden} check. */
    private static ParticlesModule instance;

    public ParticlesModule() {
        super(new ModuleData("particles"));
        getData().setGuiElement(false);
        // Each new instance replaces the previous one as the target of hidden.
        instance = this;
    }

    @Override
    public Category getCategory() {
        return Category.APPEARANCE;
    }

    /** Whether a particle should be dropped. Categorised by particle type;
     *  unknown types always render. */
    public static boolean hidden(class_2394 options) {
        ParticlesModule m = instance;
        // No instance, a disabled module or null options all let the particle render.
        if (m == null || !m.getData().isEnabled() || options == null) return false;
        // Types are compared by identity against fixed registry constants; the hit and explosion
        // flags each cover two types and the wind charge flag covers four.
        class_2396 type = options.method_10295();
        if (type == class_2398.field_11205) return m.crit;
        if (type == class_2398.field_11208) return m.sharpness;
        if (type == class_2398.field_11227
                || type == class_2398.field_11209) return m.hit;
        if (type == class_2398.field_11220) return m.totem;
        if (type == class_2398.field_47494
                || type == class_2398.field_50252
                || type == class_2398.field_49140
                || type == class_2398.field_49139) return m.windCharge;
        if (type == class_2398.field_50248) return m.mace;
        if (type == class_2398.field_11236
                || type == class_2398.field_11221) return m.explosion;
        return false;
    }

    /**
     * Any change through a toggle, even switching a flag off, also enables the module, so a flag
     * set in the menu takes effect at once.
     */
    private ToggleSetting toggle(String key, BooleanSupplier get, Consumer<Boolean> set) {
        return new ToggleSetting(
                class_2561.method_43471("redomod.module.particles." + key),
                class_2561.method_43471("redomod.module.particles." + key + ".description"),
                get, v -> { set.accept(v); getData().setEnabled(true); });
    }

    @Override
    public List<Setting> buildSettings() {
        return List.of(
                toggle("crit", () -> crit, v -> crit = v),
                toggle("sharpness", () -> sharpness, v -> sharpness = v),
                toggle("hit", () -> hit, v -> hit = v),
                toggle("totem", () -> totem, v -> totem = v),
                toggle("wind_charge", () -> windCharge, v -> windCharge = v),
                toggle("mace", () -> mace, v -> mace = v),
                toggle("explosion", () -> explosion, v -> explosion = v)
        );
    }
}
