package org.renvolin.redomod.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.renvolin.redomod.RenvoLinHelper;
import org.renvolin.redomod.modules.NameChangerModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Tab list names go through the name changer; the local player's own entry is also tagged. */
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {
    @Inject(method = "method_1918(Lnet/minecraft/class_640;)Lnet/minecraft/class_2561;", at = @At("RETURN"), cancellable = true)
    private void larpmod$tabName(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        class_2561 name = NameChangerModule.apply(cir.getReturnValue());
        if (entry.method_2966().name().equals(class_310.method_1551().method_1548().method_1676()))
            name = RenvoLinHelper.prependLarpTier(name);
        cir.setReturnValue(name);
    }
}
