package org.renvolin.redomod.mixin;

import net.minecraft.class_10034;
import net.minecraft.class_10442;
import net.minecraft.class_1309;
import net.minecraft.class_909;

import org.renvolin.redomod.render.RenderHooks;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Once a biped's render state is filled, the render hooks adjust the local player's armour. */
@Mixin(class_909.class)
public abstract class BipedEntityRendererMixin {
    @Inject(method = "method_62461(Lnet/minecraft/class_1309;Lnet/minecraft/class_10034;FLnet/minecraft/class_10442;)V", at = @At("TAIL"))
    private static void larpmod$afterState(class_1309 entity, class_10034 state, float tickProgress,
            class_10442 itemModels, CallbackInfo ci) {
        RenderHooks.afterBipedState(entity, state);
    }
}
