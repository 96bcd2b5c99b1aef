// Stand-in for Minecraft's Items (class_1802): the items the mod names, registered under their real ids.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792());
    public static final class_1792 field_8805 = armor("diamond_helmet");
    public static final class_1792 field_8058 = armor("diamond_chestplate");
    public static final class_1792 field_8348 = armor("diamond_leggings");
    public static final class_1792 field_8285 = armor("diamond_boots");
    public static final class_1792 field_22022 = register("netherite_sword", new class_1792());
    public static final class_1792 field_22027 = armor("netherite_helmet");
    public static final class_1792 field_22028 = armor("netherite_chestplate");
    public static final class_1792 field_22029 = armor("netherite_leggings");
    public static final class_1792 field_22030 = armor("netherite_boots");
    public static final class_1792 field_8255 = register("shield", new class_1792());
    public static final class_1792 field_8833 = armor("elytra");

    /**
     * Armour here gets only an empty equippable marker with no slot, whereas Minecraft's armour
     * items also carry the slot, durability and attribute modifiers.
     */
    private static class_1792 armor(String id) {
        return register(id, new class_1792().with(class_9334.field_54196, new class_10192()));
    }

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
    }
}
