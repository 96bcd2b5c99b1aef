package org.renvolin.redomod.mixin;

import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.renvolin.redomod.modules.ShieldStunSoundModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Every sound played goes through the shield stun sound swap. */
@Mixin(class_1144.class)
public abstract class SoundManagerMixin {
    // Selected by name only: the method's return type changed across 1.21 releases, its name did not.
    @ModifyVariable(method = "method_4873", at = @At("HEAD"), argsOnly = true)
    private class_1113 larpmod$swapSound(class_1113 sound) {
        return ShieldStunSoundModule.swap(sound);
    }
}
