// Stand-in for Minecraft's player skin model (class_7920): slim or wide arms.
package net.minecraft;

public enum class_7920 {
    field_41122, // slim
    field_41123 // wide
}
