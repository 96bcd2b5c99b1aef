/*
 * Shared base for HUD modules: the constructor registers a keybind under the id the subclass
 * passes, and its action flips the module's visible flag rather than its enabled flag. Every
 * subclass reports the HUD category and, unless it overrides buildSettings, gets a page with that
 * keybind and a button that opens the HUD editor.
 */
package org.renvolin.redomod.modules;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.HudEditorScreen;
import org.renvolin.redomod.gui.setting.ButtonSetting;
import org.renvolin.redomod.gui.setting.KeybindSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.keybind.Keybind;

/**
 * Base for modules that draw onto the HUD. Each one gets a keybind to
 * show/hide the element and a button that opens the HUD editor.
 */
public abstract class HudModule extends ModuleBase {

    /**
     * The same object is registered with the keybind manager and given to the KeybindSetting, so a
     * rebind made in the settings changes the registered bind.
     */
    private final Keybind toggleBind;

    protected HudModule(ModuleData data, String keybindId) {
        super(data);
        toggleBind = new Keybind(
                keybindId,
                class_2561.method_43469("redomod.keybind.generic.toggle_visibility.description", getData().getName()),
                true,
                null,
                () -> getData().setVisible(!getData().isVisible()),
                null);
        // Registered during construction, so each instance adds one bind, and a subclass
        // constructor's own code runs only after this.
        RedoModside.getKeybindManager().registerKeybind(toggleBind);
    }

    @Override
    public Category getCategory() {
        return Category.HUD;
    }

    @Override
    public List<Setting> buildSettings() {
        return List.of(
                new KeybindSetting(
                        class_2561.method_43471("redomod.gui.toggle_key"),
                        toggleBind.getDescription(),
                        toggleBind),
                new ButtonSetting(
                        class_2561.method_43471("redomod.gui.position"),
                        class_2561.method_43471("redomod.gui.position.description"),
                        class_2561.method_43471("redomod.gui.edit_hud"),
                        () -> {
                            // The current screen is passed to the editor, so that closing it
                            // returns there.
                            class_310 client = class_310.method_1551();
                            client.method_1507(new HudEditorScreen(client.field_1755));
                        })
        );
    }
}
