// Stand-in for Minecraft's ParticleTypes (class_2398): the types the mod checks, registered under their ids.
package net.minecraft;

public final class class_2398 {
    public static final class_2396 field_11205 = register("crit");
    public static final class_2396 field_11208 = register("enchanted_hit");
    public static final class_2396 field_11227 = register("sweep_attack");
    public static final class_2396 field_11209 = register("damage_indicator");
    public static final class_2396 field_11220 = register("totem_of_undying");
    public static final class_2396 field_47494 = register("gust");
    public static final class_2396 field_50252 = register("small_gust");
    public static final class_2396 field_49140 = register("gust_emitter_large");
    public static final class_2396 field_49139 = register("gust_emitter_small");
    public static final class_2396 field_50248 = register("dust_pillar");
    public static final class_2396 field_11236 = register("explosion");
    public static final class_2396 field_11221 = register("explosion_emitter");

    private class_2398() {
    }

    private static class_2396 register(String id) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.method_60656(id), new class_2396());
    }
}
