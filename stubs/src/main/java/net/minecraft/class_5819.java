// Stand-in for Minecraft's Random (class_5819): java.util.Random under the game's names.
package net.minecraft;

import java.util.Random;

public class class_5819 extends Random {
    public static class_5819 method_43047() {
        return new class_5819();
    }

    public float method_43057() {
        return nextFloat();
    }
}
