// Stand-in for Minecraft's MessageIndicator (class_7591): only named by the chat hook.
package net.minecraft;

public final class class_7591 {
}
