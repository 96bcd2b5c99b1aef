// Stand-in for Minecraft's DataComponentTypes (class_9334): the component kinds the mod reads and writes.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<Boolean> field_49641 = new class_9331<>(); // enchantment_glint_override
    public static final class_9331<class_8053> field_49607 = new class_9331<>(); // trim
    public static final class_9331<class_9307> field_49619 = new class_9331<>(); // banner_patterns
    public static final class_9331<class_1767> field_49620 = new class_9331<>(); // base_color
    public static final class_9331<class_10192> field_54196 = new class_9331<>(); // equippable
}
