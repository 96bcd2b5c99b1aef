// Stand-in for Minecraft's KeyBinding (class_304): a key with a default code; counts presses until they are consumed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final int code;
    private int timesPressed;

    /**
     * Ignores translationKey and category; the game keeps bindings by translationKey.
     */
    public class_304(String translationKey, int code, class_11900 category) {
        this.code = code;
        ALL.add(this);
    }

    /** Hands a key press or release to every binding on that GLFW key code, as the keyboard does; a press counts once. */
    public static void onKey(int code, boolean down) {
        for (class_304 binding : ALL) {
            if (down && binding.code == code) binding.timesPressed++;
        }
    }

    /** True once per press not yet consumed. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
