package org.renvolin.redomod.mixin;

import net.minecraft.class_2394;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.renvolin.redomod.modules.ParticlesModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Particles of the hidden kinds are never added. */
@Mixin(class_702.class)
public abstract class ParticleManagerMixin {
    @Inject(method = "method_3056(Lnet/minecraft/class_2394;DDDDDD)Lnet/minecraft/class_703;", at = @At("HEAD"), cancellable = true)
    private void larpmod$dropHidden(class_2394 parameters, double x, double y, double z,
            double velocityX, double velocityY, double velocityZ, CallbackInfoReturnable<class_703> cir) {
        if (ParticlesModule.hidden(parameters))
            cir.setReturnValue(null);
    }
}
