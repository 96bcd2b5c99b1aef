// Stand-in for Minecraft's RenderPipelines (class_10799): the pipelines the mod names, as plain ids.
package net.minecraft;

public final class class_10799 {
    public static final String field_56883 = "minecraft:pipeline/gui_textured";
}
