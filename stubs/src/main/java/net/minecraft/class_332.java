// Stand-in for Minecraft's DrawContext (class_332): draws nothing, but records every draw in
// `draws`, in screen coordinates (the matrix stack applied). Draws fully outside the current
// scissor box are left out, as the game would clip them away.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class class_332 {
    /**
     * One recorded draw. kind: text, fill, gradient, texture, item, entity or tooltip; (x1, y1)-(x2, y2)
     * the covered box; color the text/fill/tint colour (gradient: top), color2 the gradient's bottom;
     * text the drawn string (texture: its id); ref the drawn object (text component, stack, state...).
     */
    public record Draw(String kind, int x1, int y1, int x2, int y2, int color, int color2, String text, Object ref) {}

    public final List<Draw> draws = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] box = box(x1, y1, x2, y2);
        int[] outer = scissors.peek();
        if (outer != null) {
            box = new int[] {Math.max(box[0], outer[0]), Math.max(box[1], outer[1]),
                    Math.min(box[2], outer[2]), Math.min(box[3], outer[3])};
        }
        scissors.push(box);
    }

    public void method_44380() {
        scissors.pop();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        add("fill", x1, y1, x2, y2, color, 0, null, null);
    }

    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        add("gradient", x1, y1, x2, y2, top, bottom, null, null);
    }

    public void method_51738(int x1, int x2, int y, int color) {
        method_25294(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    public void method_51742(int x, int y1, int y2, int color) {
        method_25294(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color);
    }

    /**
     * The shadow flag is ignored here and in the two overloads below, unlike the game, which draws
     * a darker offset copy when it is true.
     */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        text(font, text, text, x, y, color);
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), text, x, y, color);
    }

    public void method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        StringBuilder s = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            s.appendCodePoint(codePoint);
            return true;
        });
        text(font, s.toString(), text, x, y, color);
    }

    public void method_51438(class_327 font, class_2561 text, int x, int y) {
        String s = text.getString();
        // Records only the text's box at a fixed 12 px offset; the game also draws a background
        // and moves the tooltip to keep it on screen.
        add("tooltip", x + 12, y - 12, x + 12 + font.method_1727(s), y - 12 + font.field_2000, -1, 0, s, text);
    }

    public void method_25290(String pipeline, class_2960 id, int x, int y, float u, float v, int w, int h,
                             int texW, int texH) {
        method_25293(pipeline, id, x, y, u, v, w, h, w, h, texW, texH, -1);
    }

    public void method_25302(String pipeline, class_2960 id, int x, int y, float u, float v, int w, int h,
                             int regionW, int regionH, int texW, int texH) {
        method_25293(pipeline, id, x, y, u, v, w, h, regionW, regionH, texW, texH, -1);
    }

    /**
     * Only the placed box, tint and id are recorded; the pipeline, u, v, region and texture sizes
     * change nothing and nothing is sampled.
     */
    public void method_25293(String pipeline, class_2960 id, int x, int y, float u, float v, int w, int h,
                             int regionW, int regionH, int texW, int texH, int color) {
        add("texture", x, y, x + w, y + h, color, 0, String.valueOf(id), id);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        add("item", x, y, x + 16, y + 16, -1, 0, String.valueOf(stack), stack);
    }

    public void method_70856(class_10017 state, float scale, Vector3f translation, Quaternionf rotation,
                             Quaternionf cameraRotation, int x1, int y1, int x2, int y2) {
        // Scale, translation and both rotations are ignored; only the box and the render state are
        // recorded.
        add("entity", x1, y1, x2, y2, -1, 0, null, state);
    }

    private void text(class_327 font, String s, Object ref, int x, int y, int color) {
        // Like the game, a colour with zero alpha draws nothing.
        if (color >>> 24 != 0) add("text", x, y, x + font.method_1727(s), y + font.field_2000, color, 0, s, ref);
    }

    private void add(String kind, int x1, int y1, int x2, int y2, int color, int color2, String text, Object ref) {
        int[] b = box(x1, y1, x2, y2);
        int[] clip = scissors.peek();
        if (clip != null && (b[2] <= clip[0] || b[0] >= clip[2] || b[3] <= clip[1] || b[1] >= clip[3])) return;
        draws.add(new Draw(kind, b[0], b[1], b[2], b[3], color, color2, text, ref));
    }

    private int[] box(int x1, int y1, int x2, int y2) {
        Vector2f a = matrices.transformPosition(new Vector2f(x1, y1));
        Vector2f b = matrices.transformPosition(new Vector2f(x2, y2));
        return new int[] {Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
    }
}
