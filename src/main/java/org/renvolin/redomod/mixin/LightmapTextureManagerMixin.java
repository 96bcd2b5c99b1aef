package org.renvolin.redomod.mixin;

import net.minecraft.class_310;
import net.minecraft.class_7172;
import net.minecraft.class_765;

import org.renvolin.redomod.modules.FullbrightModule;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** While fullbright is on, the lightmap reads the gamma option as full brightness. */
@Mixin(class_765.class)
public abstract class LightmapTextureManagerMixin {
    @Redirect(method = "method_3313(F)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;"))
    private Object larpmod$gamma(class_7172<?> option) {
        // Other options read in the same update (darkness scale) keep their value.
        if (FullbrightModule.isActive() && option == class_310.method_1551().field_1690.method_42473())
            return 16.0;
        return option.method_41753();
    }
}
