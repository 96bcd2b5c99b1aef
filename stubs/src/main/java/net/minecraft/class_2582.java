// Stand-in for Minecraft's BannerPattern (class_2582): what a world's banner pattern registry holds.
package net.minecraft;

public final class class_2582 {
}
