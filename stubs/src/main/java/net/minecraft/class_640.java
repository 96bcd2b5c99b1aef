// Stand-in for Minecraft's PlayerListEntry (class_640): a tab list entry and its player's profile.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_640 {
    public abstract GameProfile method_2966();
}
