// Stand-in for Minecraft's RegistryKeys (class_7924): the keys of the world registries the mod looks into.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_2582>> field_41252 = class_5321.method_29180(class_2960.method_60656("banner_pattern"));
    public static final class_5321<class_2378<class_8056>> field_42082 = class_5321.method_29180(class_2960.method_60656("trim_pattern"));
    public static final class_5321<class_2378<class_8054>> field_42083 = class_5321.method_29180(class_2960.method_60656("trim_material"));
}
