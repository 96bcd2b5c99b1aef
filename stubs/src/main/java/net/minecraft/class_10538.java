// Stand-in for Minecraft's PlayerSkinTextureDownloader (class_10538): names the skin remap the invoker calls.
package net.minecraft;

public final class class_10538 {
    // The game's remap (legacy 64x32 layout, cleared areas) is not stood in; Mixin's invoker reaches it in the game.
    private static class_1011 method_65863(class_1011 image, String url) {
        throw new UnsupportedOperationException("skin remap is not stood in");
    }
}
