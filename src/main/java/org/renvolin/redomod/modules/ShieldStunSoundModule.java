/*
 * Replaces one vanilla sound with a custom one while the module is enabled, and leaves every other
 * sound as it was. The static swap method finds the registered module by its id. It returns the
 * input unchanged when the module is missing, disabled, or given a different sound. Otherwise it
 * builds a replacement at the configured volume percentage. The volume field is shared: the
 * settings write it, and both swap and the test button read it on each call.
 */
package org.renvolin.redomod.modules;

import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5819;

import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.setting.ButtonSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.TextSetting;

/**
 * Swaps out the vanilla shield-block sound for a custom one. Every other sound is passed through
 * unchanged.
 */
public class ShieldStunSoundModule extends ModuleBase {

    private static final class_2960 SOUND = class_2960.method_60655("larpmod", "shield_stun");
    private static final class_5819 RANDOM = class_5819.method_43047();

    // percentage of the custom sound's own loudness.
    @JsonOption(name = "volume")
    private int volume = 100;

    public ShieldStunSoundModule() {
        super(new ModuleData("shield_stun_sound"));
        // Enabled at construction, so swap acts from the start unless the module is later
        // disabled.
        getData().setGuiElement(false);
        getData().setEnabled(true);
    }

    @Override
    public Category getCategory() {
        return Category.UTILITY;
    }

    /**
     * Null in gives null out, so callers need no separate null check before passing a result on.
     */
    public static class_1113 swap(class_1113 sound) {
        if (sound == null) {
            return null;
        }
        // The lookup id must equal the one given to ModuleData in the constructor.
        ShieldStunSoundModule module = (ShieldStunSoundModule) RedoModside.getModule("shield_stun_sound");
        if (module == null || !module.getData().isEnabled()) {
            return sound;
        }
        // anything that isn't the vanilla shield-block keeps its own sound untouched
        if (!class_3417.field_15239.comp_349().comp_3319().equals(sound.method_4775())) {
            return sound;
        }
        // Volume is scaled from percent to a factor, so 100 gives 1.0 and 40 gives 0.4. Pitch is
        // randomized on every call, and the remaining arguments are copied from the original
        // sound.
        return new class_1109(
                SOUND,
                sound.method_4774(),
                module.volume / 100f,
                0.8f + RANDOM.method_43057() * 0.4f,
                RANDOM,
                false,
                0,
                sound.method_4777(),
                sound.method_4784(),
                sound.method_4779(),
                sound.method_4778(),
                sound.method_4787()
        );
    }

    @Override
    public List<Setting> buildSettings() {
        return List.of(
                new TextSetting(
                        class_2561.method_43471("redomod.module.shield_stun_sound.volume"),
                        class_2561.method_43471("redomod.module.shield_stun_sound.volume.description"),
                        () -> class_2561.method_43470("100"),
                        3,
                        () -> String.valueOf(volume),
                        text -> {
                            // Non-digits are stripped before parsing, so "7x5" becomes 75 and
                            // "250" is clamped to 100.
                            String digits = text.replaceAll("[^0-9]", "");
                            // Input with no digits at all leaves the previous volume in place.
                            if (!digits.isEmpty()) {
                                volume = Math.max(0, Math.min(100, Integer.parseInt(digits)));
                            }
                        }
                ),
                new ButtonSetting(
                        class_2561.method_43471("redomod.module.shield_stun_sound.test"),
                        class_2561.method_43471("redomod.module.shield_stun_sound.test.description"),
                        class_2561.method_43471("redomod.module.shield_stun_sound.play"),
                        () -> class_310.method_1551().method_1483().method_4873(
                                class_1109.method_4757(class_3414.method_47908(SOUND), 1.0f, volume / 100f)
                        )
                )
        );
    }
}
