// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): declares the skin getter the skin and cape hook targets.
package net.minecraft;

public abstract class class_742 {
    public abstract class_8685 method_52814();
}
