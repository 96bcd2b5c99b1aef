// Stand-in for Minecraft's MessageHandler (class_7594): declares the chat-message method the own-chat-line hook targets.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_7594 {
    public abstract void method_45748(class_7471 message, GameProfile sender, class_2556.class_7602 params);
}
