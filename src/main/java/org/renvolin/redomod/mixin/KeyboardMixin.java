package org.renvolin.redomod.mixin;

import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Key;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Key events reach the mod's keybinds first; a bind that takes the event keeps it from the game. */
@Mixin(class_309.class)
public abstract class KeyboardMixin {
    @Inject(method = "method_1466(JILnet/minecraft/class_11908;)V", at = @At("HEAD"), cancellable = true)
    private void larpmod$onKey(long window, int action, class_11908 input, CallbackInfo ci) {
        if (RedoModside.getKeybindManager().onKey(Key.KeyType.KEYBOARD, input.comp_4795(), input.comp_4796(), action,
                input.comp_4797()))
            ci.cancel();
    }
}
