/*
 * Shared constants: the mod id, a logger named after it, and a keybind category built from that id
 * with the path "main".
 */
package org.renvolin.redomod;

import net.minecraft.class_2960;
import net.minecraft.class_304;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RedoMod {
    public static final String MOD_ID = "larpmod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final class_304.class_11900 KEYBIND_CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "main"));

    private RedoMod() {
    }
}
