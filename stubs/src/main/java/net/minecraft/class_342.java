// Stand-in for Minecraft's TextFieldWidget (class_342): a one-line text box with a cursor; takes
// typed characters, backspace/delete/arrows/home/end while focused, tells a listener each change,
// and shows a placeholder while empty and unfocused.
package net.minecraft;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public class class_342 implements class_364 {
    private final class_327 font;
    private int x, y, width, height;
    public boolean field_22764 = true;
    private String text = "";
    private int cursor;
    private int maxLength = 32;
    private boolean focused;
    private boolean drawsBackground = true;
    private boolean shadow = true;
    private int color = 0xFFE0E0E0;
    @Nullable private class_2561 placeholder;
    @Nullable private Consumer<String> listener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void method_46421(int x) { this.x = x; }
    public void method_46419(int y) { this.y = y; }
    public void method_25358(int width) { this.width = width; }
    public void method_53533(int height) { this.height = height; }
    public void method_1858(boolean drawsBackground) { this.drawsBackground = drawsBackground; }
    public void method_71503(boolean shadow) { this.shadow = shadow; }
    public void method_1868(int color) { this.color = color; }
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }
    public void method_1863(Consumer<String> listener) { this.listener = listener; }
    public String method_1882() { return text; }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    public void method_1852(String value) {
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        cursor = text.length();
        changed();
    }

    /** Moves the cursor to the start (the argument would extend a selection, which this field does not keep). */
    public void method_1870(boolean shift) {
        cursor = 0;
    }

    @Override
    public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25370() { return focused; }

    @Override
    public boolean method_25405(double mx, double my) {
        return field_22764 && mx >= x && mx < x + width && my >= y && my < y + height;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!method_25405(click.comp_4798(), click.comp_4799())) return false;
        int before = font.method_1714(class_2561.method_43470(text), (int) click.comp_4798() - textX()).getString().length();
        cursor = Math.min(text.length(), before);
        return true;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        int cp = input.comp_4793();
        if (!field_22764 || !focused || cp < ' ' || cp == 127 || cp == '§') return false;
        String typed = Character.toString(cp);
        if (text.length() + typed.length() <= maxLength) {
            text = text.substring(0, cursor) + typed + text.substring(cursor);
            cursor += typed.length();
            changed();
        }
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!field_22764 || !focused) return false;
        // Only these six keys act and modifiers are ignored; the game's field also handles
        // selection, Ctrl word deletion, select-all, copy, cut and paste.
        switch (input.comp_4795()) {
            case 259 -> { if (cursor > 0) erase(text.offsetByCodePoints(cursor, -1), cursor); } // backspace
            case 261 -> { if (cursor < text.length()) erase(cursor, text.offsetByCodePoints(cursor, 1)); } // delete
            case 262 -> cursor = cursor < text.length() ? text.offsetByCodePoints(cursor, 1) : cursor; // right
            case 263 -> cursor = cursor > 0 ? text.offsetByCodePoints(cursor, -1) : 0; // left
            case 268 -> cursor = 0; // home
            case 269 -> cursor = text.length(); // end
            default -> { return false; }
        }
        return true;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x, y, x + width, y + height, 0xFF000000);
        }
        int tx = textX(), ty = drawsBackground ? y + (height - 8) / 2 : y;
        int inner = drawsBackground ? width - 8 : width;
        if (text.isEmpty() && !focused && placeholder != null) {
            context.method_51439(font, placeholder, tx, ty, color, shadow);
        } else if (!text.isEmpty()) {
            // Always shows the start of the text cut to the inner width, so the cursor can sit
            // past the visible part; the game's field scrolls to keep the cursor in view.
            String shown = font.method_1714(class_2561.method_43470(text), inner).getString();
            context.method_51433(font, shown, tx, ty, color, shadow);
        }
        if (focused) {
            // Drawn on every frame while focused as a bar; the game blinks the cursor and draws an
            // underscore when it sits at the end of the text.
            int cx = tx + font.method_1727(text.substring(0, cursor));
            context.method_25294(cx, ty - 1, cx + 1, ty + font.field_2000, 0xFFD0D0D0);
        }
    }

    private int textX() {
        return drawsBackground ? x + 4 : x;
    }

    private void erase(int from, int to) {
        text = text.substring(0, from) + text.substring(to);
        cursor = from;
        changed();
    }

    private void changed() {
        if (listener != null) listener.accept(text);
    }
}
