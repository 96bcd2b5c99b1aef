// Stand-in for Minecraft's MessageSignatureData (class_7469): only named by the chat hook.
package net.minecraft;

public final class class_7469 {
}
