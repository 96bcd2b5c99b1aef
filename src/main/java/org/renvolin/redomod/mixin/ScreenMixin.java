package org.renvolin.redomod.mixin;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.renvolin.redomod.modules.LoadingScreenModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Loading screens get the chosen picture drawn over their background. */
@Mixin(class_437.class)
public abstract class ScreenMixin {
    @Inject(method = "method_25420(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void larpmod$loadingPicture(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (LoadingScreenModule.isLoadingScreen(this))
            LoadingScreenModule.draw((class_437) (Object) this, context);
    }
}
