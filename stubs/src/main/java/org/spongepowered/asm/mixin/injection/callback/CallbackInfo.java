// Stand-in for Mixin's CallbackInfo: what an injected callback is handed; in the game cancel() stops the target
// (nothing is woven here, so there is nothing to stop).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    /**
     * This stub does nothing here; Mixin's cancel marks the callback cancelled and throws when the
     * injector is not cancellable.
     */
    public void cancel() {
    }
}
