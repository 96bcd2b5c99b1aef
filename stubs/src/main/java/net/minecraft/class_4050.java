// Stand-in for Minecraft's EntityPose (class_4050): the poses the mod sets.
package net.minecraft;

public enum class_4050 {
    field_18076, // standing
    field_18077  // fall flying
}
