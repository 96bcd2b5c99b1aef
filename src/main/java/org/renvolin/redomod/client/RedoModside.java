/*
 * Client entry point. It registers the open-menu key, installs default capes, builds the module
 * registry, loads saved state, and then calls postLoad on each module. Modules live in an
 * insertion-ordered map keyed by their data id, and an unmodifiable list snapshot fixes the order
 * used for update, draw and save. On each tick it may open the menu screen, updates every module,
 * and saves only when the store reports changes. All registry state is static and is shared
 * through getModule, getModules and getKeybindManager.
 */
package org.renvolin.redomod.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.renvolin.redomod.RedoMod;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.RedoModScreen;
import org.renvolin.redomod.keybind.KeybindManager;
import org.renvolin.redomod.modules.AngleDisplayModule;
import org.renvolin.redomod.modules.ArmorTrimModule;
import org.renvolin.redomod.modules.CapeModule;
import org.renvolin.redomod.modules.CommandKeysModule;
import org.renvolin.redomod.modules.CustomRankModule;
import org.renvolin.redomod.modules.CustomShieldModule;
import org.renvolin.redomod.modules.FPSDisplayModule;
import org.renvolin.redomod.modules.FullbrightModule;
import org.renvolin.redomod.modules.GlintColorModule;
import org.renvolin.redomod.modules.LarpTierModule;
import org.renvolin.redomod.modules.LoadingScreenModule;
import org.renvolin.redomod.modules.LocalSkinModule;
import org.renvolin.redomod.modules.MenuStyleModule;
import org.renvolin.redomod.modules.ModuleBase;
import org.renvolin.redomod.modules.NameChangerModule;
import org.renvolin.redomod.modules.NameColorModule;
import org.renvolin.redomod.modules.NametagModule;
import org.renvolin.redomod.modules.ParticlesModule;
import org.renvolin.redomod.modules.ShieldStunSoundModule;
import org.renvolin.redomod.modules.TPSModule;
import org.renvolin.redomod.skins.DefaultCapes;

public class RedoModside implements ClientModInitializer {
    /**
     * Re-registering an id replaces the module but keeps its original position in iteration order.
     */
    private static final LinkedHashMap<String, ModuleBase> modules = new LinkedHashMap<>();
    /**
     * Stays empty until registerModules runs, so getModules returns an empty list before client
     * init.
     */
    private static List<ModuleBase> moduleList = List.of();
    private static final KeybindManager keybindManager = new KeybindManager();
    private class_304 openMenuKey;

    @Override
    public void onInitializeClient() {
        this.openMenuKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.larpmod.open_menu", GLFW.GLFW_KEY_RIGHT_SHIFT, RedoMod.KEYBIND_CATEGORY));

        DefaultCapes.install();

        registerModules();
        // Loading needs the finished module list, so registration must come first; postLoad runs
        // only after every module has its state.
        StateStore.load(moduleList, keybindManager);
        for (ModuleBase module : moduleList) module.postLoad();


        ClientTickEvents.END_CLIENT_TICK.register(this::update);
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> RedoModside.save());
        HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR, class_2960.method_60655(RedoMod.MOD_ID, "hud"), RedoModside::drawHud);
    }

    private void registerModules() {
        registerModule(new NameChangerModule());
        registerModule(new LarpTierModule());
        registerModule(new CustomRankModule());
        registerModule(new NameColorModule());
        registerModule(new NametagModule());
        registerModule(new LocalSkinModule());
        registerModule(new CapeModule());
        registerModule(new ArmorTrimModule());
        registerModule(new CustomShieldModule());
        registerModule(new GlintColorModule());
        registerModule(new LoadingScreenModule());
        registerModule(new ParticlesModule());
        registerModule(new FullbrightModule());
        registerModule(new FPSDisplayModule());
        registerModule(new TPSModule());
        registerModule(new AngleDisplayModule());
        registerModule(new CommandKeysModule());
        registerModule(new ShieldStunSoundModule());
        registerModule(new MenuStyleModule());
        // A snapshot: a module added to the map after this line would be found by getModule but
        // would not be updated, drawn or saved.
        moduleList = Collections.unmodifiableList(new ArrayList<>(modules.values()));
    }

    private static void registerModule(ModuleBase module) {
        modules.put(module.getData().getId(), module);
    }

    private void update(class_310 client) {
        // The menu opens only when field_1755 is null.
        if (this.openMenuKey.method_1436() && client.field_1755 == null) client.method_1507(new RedoModScreen());
        for (ModuleBase module : moduleList) module.update(client);
        // Runs after the module updates, so changes made during this tick are saved on the same
        // tick.
        StateStore.saveIfDirty(moduleList, keybindManager);
    }

    private static void drawHud(class_332 drawContext, class_9779 renderTickCounter) {
        for (ModuleBase module : moduleList) {
            // Only modules whose data is flagged as a GUI element are drawn, in registration
            // order.
            if (module.getData().isGuiElement()) module.draw(drawContext, renderTickCounter);
        }
    }

    public static void save() {
        StateStore.save(moduleList, keybindManager);
    }

    public static List<ModuleBase> getModules() {
        return moduleList;
    }

    @Nullable
    public static ModuleBase getModule(String id) {
        // Returns null for an unknown id.
        return modules.get(id);
    }

    public static KeybindManager getKeybindManager() {
        return keybindManager;
    }
}
