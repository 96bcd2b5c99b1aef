// Stand-in for Minecraft's EquippableComponent (class_10192): marks an item as worn.
package net.minecraft;

public record class_10192() {
}
