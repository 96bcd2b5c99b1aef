// Stand-in for Minecraft's ArmorTrimMaterial (class_8054): what a world's trim material registry holds.
package net.minecraft;

public final class class_8054 {
}
