// Stand-in for Minecraft's HeldItemContext (class_11566): whatever holds an item being rendered.
package net.minecraft;

public interface class_11566 {
}
