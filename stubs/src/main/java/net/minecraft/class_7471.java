// Stand-in for Minecraft's SignedMessage (class_7471): only named by the own-chat-line hook.
package net.minecraft;

public final class class_7471 {
}
