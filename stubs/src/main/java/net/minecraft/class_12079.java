// Stand-in for Minecraft's AssetInfo (class_12079): where a skin or cape texture lives.
package net.minecraft;

public final class class_12079 {
    /** A texture asset. */
    public interface class_12081 {
    }

    /** A texture asset with the id it is drawn by and the path it is loaded from. */
    public record class_10726(class_2960 id, class_2960 texturePath) implements class_12081 {
    }
}
