// Stand-in for Minecraft's Keyboard (class_309): declares the key callback the key hook targets.
package net.minecraft;

public abstract class class_309 {
    /**
     * Abstract here; the game's Keyboard is concrete and implements this.
     */
    public abstract void method_1466(long window, int action, class_11908 input);
}
