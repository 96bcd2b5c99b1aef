package org.renvolin.redomod.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7471;
import net.minecraft.class_7594;

import org.renvolin.redomod.RenvoLinHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The decorated line of a chat message sent by the local player gets the tier and rank tags. */
@Mixin(class_7594.class)
public abstract class MessageHandlerMixin {
    @ModifyVariable(method = "method_45748(Lnet/minecraft/class_7471;Lcom/mojang/authlib/GameProfile;Lnet/minecraft/class_2556$class_7602;)V",
            at = @At("STORE"), ordinal = 0)
    private class_2561 larpmod$tagOwnLine(class_2561 line, class_7471 message, GameProfile sender,
            class_2556.class_7602 params) {
        // The sender is the local player when the profile's name is the session's user name.
        boolean own = sender != null && sender.name().equals(class_310.method_1551().method_1548().method_1676());
        return own ? RenvoLinHelper.prependLarpTier(line) : line;
    }
}
