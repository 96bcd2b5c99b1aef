package org.renvolin.redomod.mixin;

import net.minecraft.class_12079;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.modules.CapeModule;
import org.renvolin.redomod.modules.LocalSkinModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The local player's skin textures use the selected local skin and cape when those modules are on. */
@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin {
    @Inject(method = "method_52814()Lnet/minecraft/class_8685;", at = @At("RETURN"), cancellable = true)
    private void larpmod$localTextures(CallbackInfoReturnable<class_8685> cir) {
        class_8685 textures = cir.getReturnValue();
        if ((Object) this != class_310.method_1551().field_1724 || textures == null)
            return;
        class_12079.class_12081 body = textures.comp_1626(), cape = textures.comp_1627(), elytra = textures.comp_1628();
        class_7920 model = textures.comp_1629();
        if (RedoModside.getModule("local_skin") instanceof LocalSkinModule skin && skin.getData().isEnabled()
                && skin.getAsset() != null) {
            body = skin.getAsset();
            model = "SLIM".equals(skin.getModel()) ? class_7920.field_41122 : class_7920.field_41123;
        }
        // The cape texture also serves the elytra, as the game does for its own capes.
        if (RedoModside.getModule("cape") instanceof CapeModule c && c.getData().isEnabled() && c.getAsset() != null)
            cape = elytra = c.getAsset();
        cir.setReturnValue(new class_8685(body, cape, elytra, model, textures.comp_1630()));
    }
}
