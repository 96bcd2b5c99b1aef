package org.renvolin.redomod.mixin;

import net.minecraft.class_10017;
import net.minecraft.class_1309;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Opens the inventory screen's private lookup of an entity's render state, used by the player preview. */
@Mixin(class_490.class)
public interface DrawEntityAccessor {
    /** Mixin replaces this body in the game; it only runs when nothing was woven. */
    @Invoker("method_48472")
    static class_10017 getEntityRenderState(class_1309 entity) {
        throw new UnsupportedOperationException("DrawEntityAccessor was not applied");
    }
}
