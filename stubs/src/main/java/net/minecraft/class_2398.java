// Stand-in for Minecraft's ParticleTypes (class_2398): the types the mod checks.
package net.minecraft;

public final class class_2398 {
    public static final class_2396 field_11205 = new class_2396(); // crit
    public static final class_2396 field_11208 = new class_2396(); // enchanted_hit
    public static final class_2396 field_11227 = new class_2396(); // sweep_attack
    public static final class_2396 field_11209 = new class_2396(); // damage_indicator
    public static final class_2396 field_11220 = new class_2396(); // totem_of_undying
    public static final class_2396 field_47494 = new class_2396(); // gust
    public static final class_2396 field_50252 = new class_2396(); // small_gust
    public static final class_2396 field_49140 = new class_2396(); // gust_emitter_large
    public static final class_2396 field_49139 = new class_2396(); // gust_emitter_small
    public static final class_2396 field_50248 = new class_2396(); // dust_pillar
    public static final class_2396 field_11236 = new class_2396(); // explosion
    public static final class_2396 field_11221 = new class_2396(); // explosion_emitter
}
