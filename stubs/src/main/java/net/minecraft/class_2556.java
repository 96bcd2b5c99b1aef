// Stand-in for Minecraft's MessageType (class_2556): only its Parameters type, named by the own-chat-line hook.
package net.minecraft;

public final class class_2556 {
    public static final class class_7602 {
    }
}
