// Stand-in for Minecraft's Screen (class_437): size, client and font, child elements with
// one focused; input goes to the children (keys and typed characters to the focused one).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_437 {
    public int field_22789;
    public int field_22790;
    @Nullable protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    @Nullable private class_364 focused;

    /**
     * The title is dropped, unlike the game's screen, which keeps it for getTitle and narration.
     */
    protected class_437(class_2561 title) {
    }

    /** Called by the client when this screen is shown (or the window resized): takes the size and builds the screen. */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25395(null);
        method_25426();
    }

    protected void method_25426() {}

    /** Called by the client when another screen replaces this one. */
    public void method_25432() {}

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // No child widgets are drawn, unlike the game's screen, which also renders each drawable
        // added to it.
        method_25420(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
    }

    protected <T extends class_364> T method_25429(T child) {
        children.add(child);
        return child;
    }

    protected void method_37067() {
        children.clear();
    }

    @Nullable
    public class_364 method_25399() {
        return focused;
    }

    public void method_25395(@Nullable class_364 element) {
        if (focused != null) focused.method_25365(false);
        if (element != null) element.method_25365(true);
        focused = element;
    }

    public void method_16014(double mouseX, double mouseY) {}

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25402(click, doubled)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return focused != null && focused.method_25406(click);
    }

    public boolean method_25403(class_11909 click, double dx, double dy) {
        return focused != null && focused.method_25403(click, dx, dy);
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25405(mouseX, mouseY) && child.method_25401(mouseX, mouseY, scrollX, scrollY)) return true;
        }
        return false;
    }

    public boolean method_25404(class_11908 input) {
        // Escape always closes here; the game asks shouldCloseOnEsc first and also moves focus
        // with Tab and the arrow keys.
        if (input.comp_4795() == 256) { // Escape
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(input);
    }

    public boolean method_25400(class_11905 input) {
        return focused != null && focused.method_25400(input);
    }
}
