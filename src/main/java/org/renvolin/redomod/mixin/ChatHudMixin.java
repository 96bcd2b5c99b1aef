package org.renvolin.redomod.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.renvolin.redomod.modules.NameChangerModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Every line added to the chat goes through the name changer. */
@Mixin(class_338.class)
public abstract class ChatHudMixin {
    @ModifyVariable(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
            at = @At("HEAD"), argsOnly = true)
    private class_2561 larpmod$renameLine(class_2561 message) {
        return NameChangerModule.apply(message);
    }
}
