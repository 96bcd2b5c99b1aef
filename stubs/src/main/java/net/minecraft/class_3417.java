// Stand-in for Minecraft's SoundEvents (class_3417): the sound events the mod plays or compares against.
package net.minecraft;

public final class class_3417 {
    /** ui.button.click */
    public static final class_6880<class_3414> field_15015 = of("ui.button.click");
    /** item.shield.block */
    public static final class_6880<class_3414> field_15239 = of("item.shield.block");

    private static class_6880<class_3414> of(String path) {
        return class_6880.method_40223(class_3414.method_47908(class_2960.method_60656(path)));
    }
}
