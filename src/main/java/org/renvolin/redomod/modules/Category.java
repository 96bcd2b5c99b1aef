/*
 * Lists the four module groups; each key forms a translated name under redomod.category.
 */
package org.renvolin.redomod.modules;

import net.minecraft.class_2561;

/**
 * Groups and labels the modules.
 */
public enum Category {
    IDENTITY("identity"),
    APPEARANCE("appearance"),
    HUD("hud"),
    UTILITY("utility");

    private final String key;

    Category(String key) {
        this.key = key;
    }

    public class_2561 getName() {
        return class_2561.method_43471("redomod.category." + key);
    }
}
