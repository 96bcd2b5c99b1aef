package org.renvolin.redomod.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_759;

import org.renvolin.redomod.modules.CustomShieldModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** A held stack and its styled shield copy count as the same stack, so no equip animation plays. */
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {
    @Redirect(method = "method_3220()V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1799;method_7973(Lnet/minecraft/class_1799;Lnet/minecraft/class_1799;)Z"))
    private boolean larpmod$sameStack(class_1799 held, class_1799 current) {
        return class_1799.method_7973(held, current) || CustomShieldModule.isStyledCopyOf(held, current);
    }
}
