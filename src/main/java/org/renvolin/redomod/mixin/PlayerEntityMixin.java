package org.renvolin.redomod.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.renvolin.redomod.RenvoLinHelper;
import org.renvolin.redomod.modules.NameChangerModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The local player's display name is renamed and tagged, except while the menu preview draws it. */
@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {
    @Inject(method = "method_5476()Lnet/minecraft/class_2561;", at = @At("RETURN"), cancellable = true)
    private void larpmod$ownDisplayName(CallbackInfoReturnable<class_2561> cir) {
        if (RenvoLinHelper.suppressDisplayNameOverrideForPreview || (Object) this != class_310.method_1551().field_1724)
            return;
        cir.setReturnValue(RenvoLinHelper.prependLarpTier(NameChangerModule.apply(cir.getReturnValue())));
    }
}
