// Stand-in for Minecraft's PlayerListHud (class_355): declares the tab-list name method the tab list hook targets.
package net.minecraft;

public abstract class class_355 {
    /**
     * Abstract here; the game's PlayerListHud is concrete and implements this.
     */
    public abstract class_2561 method_1918(class_640 entry);
}
