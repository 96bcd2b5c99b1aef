// Stand-in for Minecraft's ParticleManager (class_702): declares the add-particle method the particles hook targets.
package net.minecraft;

public abstract class class_702 {
    public abstract class_703 method_3056(class_2394 parameters, double x, double y, double z,
            double velocityX, double velocityY, double velocityZ);
}
