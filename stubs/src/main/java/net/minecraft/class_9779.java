// Stand-in for Minecraft's RenderTickCounter (class_9779): frame timing handed to HUD layers.
package net.minecraft;

public interface class_9779 {
    class_9779 field_51955 = new class_9779() {};
}
