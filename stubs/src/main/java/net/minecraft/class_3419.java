// Stand-in for Minecraft's SoundCategory (class_3419): the volume group a sound plays in.
package net.minecraft;

public enum class_3419 {
    /** master */
    field_15250
}
