// Stand-in for Minecraft's EquipmentSlot (class_1304): the armour slot the mod equips.
package net.minecraft;

public enum class_1304 {
    field_6174 // chest
}
