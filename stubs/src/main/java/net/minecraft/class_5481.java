// Stand-in for Minecraft's OrderedText (class_5481): a laid-out line, walked as styled code points.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    /** Feeds every code point to {@code visitor}; false if the visitor stopped early. */
    boolean accept(class_5224 visitor);
}
