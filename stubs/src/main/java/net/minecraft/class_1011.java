// Stand-in for Minecraft's NativeImage (class_1011): ARGB pixels kept in an int array; PNGs read with javax.imageio.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useStb is ignored here and the pixels always start zeroed in a Java int array, whereas
     * Minecraft's NativeImage keeps them in native memory and lets useStb choose how that memory
     * is allocated.
     */
    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_49277(byte[] bytes) throws IOException {
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
        if (read == null) throw new IOException("not an image");
        class_1011 image = new class_1011(read.getWidth(), read.getHeight(), false);
        read.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public int method_61940(int x, int y) {
        return allocated()[index(x, y)];
    }

    public void method_61941(int x, int y, int argb) {
        allocated()[index(x, y)] = argb;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
        return y * width + x;
    }

    private int[] allocated() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated");
        return pixels;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
