// Stand-in for Minecraft's PlayerSkinDrawer (class_7532): draws a skin's face (and hat layer) as textures.
package net.minecraft;

public final class class_7532 {
    public static void method_44445(class_332 context, class_2960 skin, int x, int y, int size, boolean hat,
                                    boolean upsideDown, int color) {
        int v = upsideDown ? 16 : 8, h = upsideDown ? -8 : 8;
        context.method_25293(class_10799.field_56883, skin, x, y, 8, v, size, size, 8, h, 64, 64, color);
        if (hat) context.method_25293(class_10799.field_56883, skin, x, y, 40, v, size, size, 8, h, 64, 64, color);
    }
}
