// Stand-in for Minecraft's ItemDisplayContext (class_811): only named by the held shield hook.
package net.minecraft;

public enum class_811 {
}
