// Stand-in for Minecraft's PlayerEntity (class_1657): a living entity with the player's size per pose.
package net.minecraft;

public class class_1657 extends class_1309 {
    private final String name;

    public class_1657(class_1937 world, String name) {
        super(world);
        this.name = name;
    }

    /** The display name: the player's name as text. */
    public class_2561 method_5476() {
        return class_2561.method_43470(name);
    }

    public float method_17682() {
        // Every other pose gives 1.8 here; the game makes crouching and sleeping shorter.
        return method_18376() == class_4050.field_18077 ? 0.6f : 1.8f;
    }
}
