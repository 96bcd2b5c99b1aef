// Stand-in for Minecraft's TextureContents (class_10539): the image a texture was loaded with.
package net.minecraft;

public record class_10539(class_1011 comp_3447) {
}
