// Stand-in for Minecraft's TextRenderer (class_327): a font where every character is 6 px wide and
// a line is 9 px high; measures, trims and word-wraps by that width.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    private record Glyph(class_2583 style, int codePoint) {}

    public int method_1727(String text) {
        // Counts every code point at 6 px, § formatting codes included, while Minecraft's measure
        // skips formatting codes.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    /** The longest start of {@code text} no wider than {@code width}, styles kept. */
    public class_5348 method_1714(class_5348 text, int width) {
        List<Glyph> glyphs = glyphs(text);
        return join(glyphs.subList(0, Math.min(glyphs.size(), Math.max(0, width / CHAR_WIDTH))));
    }

    /** Breaks {@code text} into lines no wider than {@code width}, at spaces where possible and at newlines. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<Glyph> glyphs = glyphs(text);
        int max = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        while (start < glyphs.size()) {
            int newline = start;
            while (newline < glyphs.size() && glyphs.get(newline).codePoint != '\n') newline++;
            int end = newline, next = newline + 1;
            if (newline - start > max) {
                end = start + max;
                next = end;
                for (int i = start + max; i > start; i--) {
                    if (glyphs.get(i).codePoint == ' ') {
                        end = i;
                        next = i + 1;
                        break;
                    }
                }
            }
            List<Glyph> line = List.copyOf(glyphs.subList(start, end));
            lines.add(visitor -> {
                for (int i = 0; i < line.size(); i++) {
                    if (!visitor.accept(i, line.get(i).style, line.get(i).codePoint)) return false;
                }
                return true;
            });
            start = next;
        }
        return lines;
    }

    private static List<Glyph> glyphs(class_5348 text) {
        List<Glyph> out = new ArrayList<>();
        text.method_27658((style, s) -> {
            s.codePoints().forEach(cp -> out.add(new Glyph(style, cp)));
            return Optional.empty();
        }, class_2583.field_24360);
        return out;
    }

    private static class_5250 join(List<Glyph> glyphs) {
        class_5250 out = class_2561.method_43473();
        int i = 0;
        while (i < glyphs.size()) {
            class_2583 style = glyphs.get(i).style;
            StringBuilder run = new StringBuilder();
            for (; i < glyphs.size() && glyphs.get(i).style.equals(style); i++) run.appendCodePoint(glyphs.get(i).codePoint);
            out.method_10852(class_2561.method_43470(run.toString()).method_10862(style));
        }
        return out;
    }
}
