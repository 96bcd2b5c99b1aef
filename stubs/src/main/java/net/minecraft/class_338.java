// Stand-in for Minecraft's ChatHud (class_338): declares the add-message method the chat hook targets.
package net.minecraft;

public abstract class class_338 {
    /**
     * Abstract here; the game's ChatHud is concrete and implements this.
     */
    public abstract void method_44811(class_2561 message, class_7469 signature, class_7591 indicator);
}
