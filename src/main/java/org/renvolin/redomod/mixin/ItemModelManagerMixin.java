package org.renvolin.redomod.mixin;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_11566;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_811;

import org.renvolin.redomod.modules.CustomShieldModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The stack whose model is resolved is swapped for the styled shield when it is the local player's. */
@Mixin(class_10442.class)
public abstract class ItemModelManagerMixin {
    @ModifyVariable(method = "method_65598(Lnet/minecraft/class_10444;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_1937;Lnet/minecraft/class_11566;I)V",
            at = @At("HEAD"), argsOnly = true)
    private class_1799 larpmod$styleShield(class_1799 stack, class_10444 state, class_1799 original,
            class_811 displayContext, class_1937 world, class_11566 holder, int seed) {
        return CustomShieldModule.customize(stack, holder, world);
    }
}
