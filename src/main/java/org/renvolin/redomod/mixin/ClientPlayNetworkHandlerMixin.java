package org.renvolin.redomod.mixin;

import net.minecraft.class_2761;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.renvolin.redomod.modules.TPSModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Each world time update from the server is counted by the TPS display. */
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {
    // At the tail the handler runs on the client thread and the world already holds the packet's time.
    @Inject(method = "method_11079(Lnet/minecraft/class_2761;)V", at = @At("TAIL"))
    private void larpmod$timeUpdate(class_2761 packet, CallbackInfo ci) {
        TPSModule.onTimeUpdate(class_310.method_1551().field_1687.method_8510());
    }
}
