// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): declares the skin getter the skin and cape hook targets.
package net.minecraft;

public abstract class class_742 extends class_1657 {
    protected class_742(class_1937 world, String name) {
        super(world, name);
    }

    public abstract class_8685 method_52814();
}
