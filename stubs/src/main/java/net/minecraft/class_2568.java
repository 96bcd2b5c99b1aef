// Stand-in for Minecraft's HoverEvent (class_2568): what hovering a text part shows.
package net.minecraft;

public interface class_2568 {
    /** Shows a text. */
    record class_10613(class_2561 value) implements class_2568 {}
}
