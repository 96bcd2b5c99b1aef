// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture made from an image in memory.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    /**
     * The name is ignored and nothing is uploaded to the GPU, unlike the game.
     */
    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
    }
}
