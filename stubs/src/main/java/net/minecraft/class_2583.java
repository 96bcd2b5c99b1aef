// Stand-in for Minecraft's Style (class_2583): colour (RGB), bold, shadow colour (ARGB), hover
// event and font of a text part; null means "inherit from the parent".
package net.minecraft;

public record class_2583(Integer color, Boolean bold, Integer shadowColor, class_2568 hoverEvent, class_11719 font) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null);

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, bold, shadowColor, hoverEvent, font);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, shadowColor, hoverEvent, font);
    }

    public class_2583 method_65302(int argb) {
        return new class_2583(color, bold, argb, hoverEvent, font);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, bold, shadowColor, hoverEvent, font);
    }

    public class_2583 method_27704(class_11719 font) {
        return new class_2583(color, bold, shadowColor, hoverEvent, font);
    }

    /** This style with every unset property taken from {@code parent}. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                shadowColor != null ? shadowColor : parent.shadowColor,
                hoverEvent != null ? hoverEvent : parent.hoverEvent, font != null ? font : parent.font);
    }
}
