package org.renvolin.redomod.mixin;

import net.minecraft.class_11910;
import net.minecraft.class_312;

import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Key;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Mouse button events reach the mod's keybinds first; a bind that takes the event keeps it from the game. */
@Mixin(class_312.class)
public abstract class MouseMixin {
    @Inject(method = "method_1601(JLnet/minecraft/class_11910;I)V", at = @At("HEAD"), cancellable = true)
    private void larpmod$onButton(long window, class_11910 input, int action, CallbackInfo ci) {
        // Mouse buttons have no scan code.
        if (RedoModside.getKeybindManager().onKey(Key.KeyType.MOUSE, input.comp_4801(), 0, action, input.comp_4802()))
            ci.cancel();
    }
}
