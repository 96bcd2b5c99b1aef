package org.renvolin.redomod.render;

import net.minecraft.class_10034;
import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.renvolin.redomod.modules.ArmorTrimModule;

/**
 * Render hook for living entities. It only acts on the local player.
 */
public final class RenderHooks {

    private RenderHooks() {
    }

    /** Applies the armor trim module to the local player's render state. */
    public static void afterBipedState(class_1309 entity, class_10034 state) {
        class_310 client = class_310.method_1551();
        // Acts only when the entity is the local player; with no player in the world nothing is
        // applied.
        if (client.field_1724 == null || entity != client.field_1724) {
            return;
        }
        ArmorTrimModule.apply(entity, state);
    }
}
