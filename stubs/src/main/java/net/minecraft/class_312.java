// Stand-in for Minecraft's Mouse (class_312): declares the button callback the mouse hook targets.
package net.minecraft;

public abstract class class_312 {
    /**
     * Abstract here; the game's Mouse is concrete and implements this.
     */
    public abstract void method_1601(long window, class_11910 input, int action);
}
