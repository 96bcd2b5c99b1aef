/*
 * Registers, when constructed, a keybind whose action flips this module's enabled flag, and shows
 * that same bind on the settings page. The static isActive check looks the module up by the id
 * "fullbright", so it reports false when no instance of this class is registered under that id,
 * whatever state any other instance is in.
 */
package org.renvolin.redomod.modules;

import java.util.List;

import net.minecraft.class_2561;

import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.setting.KeybindSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.keybind.Keybind;

/**
 * An appearance module for fullbright, switched on and off by its own keybind.
 */
public class FullbrightModule extends ModuleBase {

    /**
     * Created once per instance; buildSettings hands this same object to the KeybindSetting, so a
     * rebind made there changes the bind that toggles the module.
     */
    private final Keybind toggleBind;

    public FullbrightModule() {
        super(new ModuleData("fullbright"));
        getData().setGuiElement(false);

        toggleBind = new Keybind(
                "toggle_fullbright",
                class_2561.method_43469("redomod.keybind.generic.toggle.description", getData().getName()),
                true,
                null,
                () -> getData().setEnabled(!getData().isEnabled()),
                null);
        // Registration happens in the constructor, so each instance created adds one more bind to
        // the manager.
        RedoModside.getKeybindManager().registerKeybind(toggleBind);
    }

    /** True while the registered fullbright module is on; read by the lightmap hook. */
    public static boolean isActive() {
        return RedoModside.getModule("fullbright") instanceof FullbrightModule module
                && module.getData().isEnabled();
    }

    @Override
    public Category getCategory() {
        return Category.APPEARANCE;
    }

    @Override
    public List<Setting> buildSettings() {
        return List.of(
                new KeybindSetting(
                        class_2561.method_43471("redomod.gui.toggle_key"),
                        toggleBind.getDescription(),
                        toggleBind)
        );
    }
}
