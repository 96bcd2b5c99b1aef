// Stand-in for Minecraft's LightmapTextureManager (class_765): declares the update that reads the gamma option.
package net.minecraft;

public abstract class class_765 {
    public abstract void method_3313(float tickProgress);
}
