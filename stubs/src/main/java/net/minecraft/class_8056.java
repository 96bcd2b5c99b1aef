// Stand-in for Minecraft's ArmorTrimPattern (class_8056): what a world's trim pattern registry holds.
package net.minecraft;

public final class class_8056 {
}
