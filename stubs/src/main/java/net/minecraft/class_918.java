// Stand-in for Minecraft's ItemRenderer (class_918): only the ids of the two enchantment glint textures.
package net.minecraft;

public final class class_918 {
    public static final class_2960 field_43086 = class_2960.method_60656("textures/misc/enchanted_glint_armor.png");
    public static final class_2960 field_43087 = class_2960.method_60656("textures/misc/enchanted_glint_item.png");
}
