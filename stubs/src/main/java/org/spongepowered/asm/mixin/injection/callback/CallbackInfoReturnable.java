// Stand-in for Mixin's CallbackInfoReturnable: a callback's view of the target's return value.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public R getReturnValue() {
        return returnValue;
    }

    // Setting a value returns it from the target at once, as in Mixin.
    public void setReturnValue(R returnValue) {
        this.returnValue = returnValue;
        cancel();
    }
}
