// Stand-in for Minecraft's HeldItemRenderer (class_759): declares the held-item update the shield equip hook targets.
package net.minecraft;

public abstract class class_759 {
    public abstract void method_3220();
}
