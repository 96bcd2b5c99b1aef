package org.renvolin.redomod.mixin.modules.localskin;

import net.minecraft.class_1011;
import net.minecraft.class_10538;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Opens the skin downloader's private remap, which turns an old 64x32 skin into the 64x64 layout,
 * so local skins are loaded the way downloaded ones are.
 */
@Mixin(class_10538.class)
public interface RemapTextureAccessor {
    /** Mixin replaces this body in the game; it only runs when nothing was woven. */
    @Invoker("method_65863")
    static class_1011 invokeRemapTexture(class_1011 image, String uri) {
        throw new UnsupportedOperationException("RemapTextureAccessor was not applied");
    }
}
