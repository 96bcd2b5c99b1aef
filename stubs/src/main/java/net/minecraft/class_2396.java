// Stand-in for Minecraft's ParticleType (class_2396); a type without parameters is its own effect.
package net.minecraft;

public class class_2396 implements class_2394 {
    @Override
    public class_2396 method_10295() {
        return this;
    }
}
