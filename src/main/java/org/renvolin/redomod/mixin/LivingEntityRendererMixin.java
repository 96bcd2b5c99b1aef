package org.renvolin.redomod.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_922;

import org.renvolin.redomod.modules.NametagModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The local player's own nametag is shown while the nametag module says so. */
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {
    @Inject(method = "method_4055(Lnet/minecraft/class_1309;D)Z", at = @At("RETURN"), cancellable = true)
    private void larpmod$ownNametag(class_1309 entity, double squaredDistance, CallbackInfoReturnable<Boolean> cir) {
        if (NametagModule.showOwnNametag(entity))
            cir.setReturnValue(true);
    }
}
