// Stand-in for Minecraft's AbstractTexture (class_1044): base of registered textures; keeps the image it shows.
package net.minecraft;

public abstract class class_1044 {
    protected class_1011 image;

    /** The image this texture holds, or null when nothing could be loaded. */
    public class_1011 method_4525() {
        return image;
    }
}
