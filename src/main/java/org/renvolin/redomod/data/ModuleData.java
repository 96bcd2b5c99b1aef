package org.renvolin.redomod.data;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * The identity and the shared flags of one module: its id, its translated name and description,
 * whether it is enabled, whether its HUD element is visible, and whether it has a HUD element at
 * all.
 */
public class ModuleData {

    private final String id;
    private final class_2561 name;
    private final class_2561 description;

    private boolean enabled = false;
    /**
     * Only meaningful for HUD elements: a hidden element keeps its module enabled but is not drawn.
     */
    private boolean visible = true;
    /**
     * Modules draw onto the HUD unless they say otherwise; every non-HUD module clears this in its
     * constructor.
     */
    private boolean guiElement = true;
    @Nullable
    private Runnable onEnableChanged = null;

    /**
     * The name and description come from the translation keys {@code redomod.module.<id>.name} and
     * {@code redomod.module.<id>.description}.
     */
    public ModuleData(String id) {
        this.id = id;
        this.name = class_2561.method_43471("redomod.module." + id + ".name");
        this.description = class_2561.method_43471("redomod.module." + id + ".description");
    }

    public String getId() {
        return id;
    }

    public class_2561 getName() {
        return name;
    }

    public class_2561 getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Setting the value it already has does nothing. A real change marks the state dirty and then
     * runs the callback, so the callback already sees the new value.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled)
            return;
        this.enabled = enabled;
        StateStore.markDirty();
        if (onEnableChanged != null)
            onEnableChanged.run();
    }

    /**
     * Runs after every change of the enabled flag, both ways. One callback per module; a second
     * call replaces the first.
     */
    public void setOnEnableChanged(@Nullable Runnable onEnableChanged) {
        this.onEnableChanged = onEnableChanged;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible)
            return;
        this.visible = visible;
        StateStore.markDirty();
    }

    public boolean isGuiElement() {
        return guiElement;
    }

    public void setGuiElement(boolean guiElement) {
        this.guiElement = guiElement;
    }
}
