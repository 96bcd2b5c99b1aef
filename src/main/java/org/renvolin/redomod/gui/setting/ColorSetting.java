/*
 * Renders a color row made of a label, a swatch, a hex text field and an optional reset button.
 * While open, it adds a panel below with a hue/saturation wheel, a brightness slider and a preset
 * palette. The getter/setter pair holds the stored RGB, and the hue, sat and val fields mirror it;
 * render reloads them whenever the stored color differs from hsvColor and no drag is active. The
 * text field exists only after attach. Field edits, wheel and slider drags, and palette clicks all
 * end with the setter and StateStore.markDirty. A drag starts in mouseClicked and is continued
 * each frame by render, which polls the left mouse button.
 */
package org.renvolin.redomod.gui.setting;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/**
 * Color picker: a swatch and hex field in the row, and a panel the swatch opens. The panel holds a
 * hue/saturation wheel, a brightness slider and a 10-color quick palette. Hue, saturation and value
 * are kept as 0-1 floats so moving the brightness slider to black does not lose the hue.
 */
public class ColorSetting extends Setting {
    /**
     * Height of the collapsed row; getHeight adds PANEL plus a 4-pixel gap when open, giving 28
     * collapsed and 136 expanded.
     */
    private static final int ROW = 28;
    /**
     * Side length of the square swatch and reset controls.
     */
    private static final int CONTROL = 16;
    private static final int FIELD = 62;
    private static final int WHEEL = 84;
    private static final int PANEL = 104;

    /** Resolution of the precomputed wheel texture, independent of how big it is drawn. */
    private static final int TEX = 128;

    /** Quick-pick palette. */
    private static final int[] QUICK = {
            0xFFFFFF, 0xFF5555, 0xFF8A3D, 0xFFD25A, 0x55FF55,
            0x35E0FF, 0x3D6BFF, 0xA66BFF, 0xFF6EC7, 0xAAAAAA
    };

    private final Supplier<class_2561> label;
    private final IntSupplier getter;
    private final IntConsumer setter;
    private final @Nullable Runnable reset;

    /**
     * Null until attach creates it through the host; render and mouseClicked skip it while null.
     */
    private @Nullable class_342 field;
    /**
     * Set while syncField writes text into the field, so the field's change callback ignores that
     * update instead of feeding it back into the setter.
     */
    private boolean syncing = false;
    private boolean open = false;
    /** 0 none, 1 dragging the wheel, 2 dragging the brightness slider. */
    private int dragging = 0;

    /** HSV state, 0-1 each; hue and sat survive value being dragged to black. */
    private float hue, sat, val = 1f;
    /**
     * Last RGB the HSV fields were loaded from or written as. It starts with the top byte set,
     * which a color masked to 24 bits never has, so the first render always loads HSV.
     */
    private int hsvColor = 0xFFFFFFFF;

    /**
     * Shared by every instance; built on first use and reused after that.
     */
    private static @Nullable class_2960 wheelTexture;

    public ColorSetting(Supplier<class_2561> label, IntSupplier getter, IntConsumer setter, @Nullable Runnable reset) {
        this.label = label;
        this.getter = getter;
        this.setter = setter;
        this.reset = reset;
    }

    public ColorSetting(class_2561 label, IntSupplier getter, IntConsumer setter, @Nullable Runnable reset) {
        this(() -> label, getter, setter, reset);
    }

    /**
     * Masks off the top byte, so 0x12FF8000 prints as #FF8000.
     */
    public static String hex(int rgb) {
        return String.format("#%06X", rgb & 0xFFFFFF);
    }

    /**
     * Accepts surrounding whitespace, an optional leading # and either three or six hex digits.
     * Anything else returns -1, which callers detect with rgb < 0.
     */
    public static int parse(String text) {
        String digits = text.trim();
        if (digits.startsWith("#")) digits = digits.substring(1);
        // The short form doubles each digit, so F80 becomes FF8800.
        if (digits.length() == 3) {
            digits = "" + digits.charAt(0) + digits.charAt(0)
                    + digits.charAt(1) + digits.charAt(1)
                    + digits.charAt(2) + digits.charAt(2);
        }
        if (digits.length() != 6) return -1;
        try {
            return Integer.parseInt(digits, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Sector-based HSV to RGB with all inputs in 0-1: h * 6 picks one of six hue sectors, and f is
     * the position within it. floorMod maps h = 1 (sector 6) back to sector 0, which is red.
     * Example: h = 0.5, s = 1, v = 1 gives sector 3 and f = 0, so r = 0, g = 1, b = 1, which is
     * 0x00FFFF.
     */
    private static int hsv(float h, float s, float v) {
        int i = (int) Math.floor(h * 6);
        float f = h * 6 - i;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);

        float r, g, b;
        switch (Math.floorMod(i, 6)) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    /**
     * Inverse of hsv for a 24-bit color. Hue changes only when the color has some chroma, and sat
     * is 0 when the maximum is 0, so greys and black keep the previous hue. For example, 0x808080
     * sets val to about 0.5 and sat to 0 and leaves hue alone.
     */
    private void loadHsv(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        float maxV = Math.max(r, Math.max(g, b));
        float delta = maxV - Math.min(r, Math.min(g, b));

        val = maxV;
        sat = maxV == 0 ? 0 : delta / maxV;
        if (delta > 0) {
            float h;
            if (maxV == r) h = ((g - b) / delta) % 6;
            else if (maxV == g) h = (b - r) / delta + 2;
            else h = (r - g) / delta + 4;
            // Java's % can return a negative result. For example, r = 1, g = 0, b = 0.5 gives h =
            // -0.5 and h / 6 % 1 is about -0.083; adding 1 and wrapping again yields about 0.917.
            hue = ((h / 6) % 1 + 1) % 1;
        }
        hsvColor = rgb;
    }

    /** Lazily build (and cache once) the wheel texture at {@link #TEX} resolution. */
    private static class_2960 wheel() {
        if (wheelTexture != null) return wheelTexture;

        class_1011 image = new class_1011(TEX, TEX, false);
        float cx = TEX / 2f;
        float cy = TEX / 2f;
        for (int py = 0; py < TEX; py++) {
            for (int px = 0; px < TEX; px++) {
                float dx = (px + 0.5f) - cx;
                float dy = (py + 0.5f) - cy;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                // antialias the rim
                float alpha = Math.max(0f, Math.min(1f, cx - dist));
                // atan2's -pi..pi range is divided by 2pi, shifted by 1 and wrapped into 0-1. pick
                // uses the same formula, so a click lands on the hue drawn under it.
                float hue = (float) ((Math.atan2(dy, dx) / (Math.PI * 2) + 1) % 1);
                int rgb = hsv(hue, Math.min(1f, dist / cx), 1f);
                image.method_61941(px, py, (Math.round(alpha * 255) << 24) | rgb);
            }
        }

        // Registration happens only on this first call; the cached static field short-circuits
        // every later call.
        wheelTexture = class_2960.method_60655("larpmod", "ui/color_wheel");
        class_310.method_1551().method_1531().method_4616(wheelTexture,
                new class_1043(() -> "larpmod color wheel", image));
        return wheelTexture;
    }

    @Override
    public void attach(SettingHost host) {
        // The field allows 7 characters, # plus six digits. Unparsable text such as a half-typed
        // value is ignored, leaving the color unchanged until the text parses.
        field = host.createTextField(hex(getter.getAsInt()), 7, class_2561.method_43470("#RRGGBB"), text -> {
            if (syncing) return;
            int rgb = parse(text);
            if (rgb < 0) return;
            setter.accept(rgb);
            loadHsv(rgb);
            StateStore.markDirty();
        });
    }

    @Override
    public int getHeight(int width) {
        return ROW + (open ? PANEL + 4 : 0);
    }

    /** Fixed, right-aligned control positions shared by render and hit tests. */
    private int resetX(int x, int w) {
        return x + w - CONTROL;
    }

    private int fieldX(int x, int w) {
        // Controls are laid out right to left: reset at the right edge, then a 4-pixel gap and the
        // field, then another gap and the swatch. Without a reset button, the field takes the
        // right edge.
        return reset != null ? resetX(x, w) - 4 - FIELD : x + w - FIELD;
    }

    private int swatchX(int x, int w) {
        return fieldX(x, w) - 4 - CONTROL;
    }

    /**
     * Records the color in hsvColor so the next render does not reload HSV from it. It does not
     * touch hue, sat or val itself, so callers that need those updated call loadHsv too.
     */
    private void setColor(SettingHost host, int rgb) {
        setter.accept(rgb);
        hsvColor = rgb;
        syncField(rgb);
        StateStore.markDirty();
    }

    private void syncField(int rgb) {
        if (field == null) return;
        // Leaves the text alone when it already parses to this color, so a short form like F80
        // typed for FF8800 is kept.
        if (parse(field.method_1882()) == rgb) return;
        syncing = true;
        field.method_1852(hex(rgb));
        field.method_1870(false);
        syncing = false;
    }

    @Override
    public void render(SettingHost host, class_332 g, int x, int y, int w, int mouseX, int mouseY, float partialTick) {
        int rgb = getter.getAsInt() & 0xFFFFFF;
        // HSV is reloaded only when the stored color changed by other means, and never mid-drag,
        // when hue, sat and val are being set directly.
        if (rgb != hsvColor && dragging == 0) loadHsv(rgb);
        // The field is overwritten only while unfocused, so text being typed is not replaced
        // underneath the user.
        if (field != null && !field.method_25370()) syncField(rgb);

        // Centres the 16-pixel controls in the 28-pixel row, so cy = y + 6.
        int cy = y + (ROW - CONTROL) / 2;
        int sx = swatchX(x, w);
        // The label is clipped to end 8 pixels before the swatch.
        Ui.textClipped(g, label.get(), x, y + (ROW - 10) / 2, sx - x - 8, Theme.TEXT);

        boolean swatchHovered = Ui.inside(mouseX, mouseY, sx, cy, CONTROL, CONTROL);
        if (swatchHovered || open) Ui.glow(g, sx, cy, CONTROL, CONTROL, 4, rgb, 80, 3);
        Ui.framed(g, sx, cy, CONTROL, CONTROL, 4, 0xFF000000 | rgb,
                (swatchHovered || open) ? 0xC0FFFFFF : 0x60FFFFFF);

        if (field != null) host.renderTextField(g, field, fieldX(x, w), cy, FIELD, CONTROL, mouseX, mouseY, partialTick);

        if (reset != null) {
            int rx = resetX(x, w);
            boolean hovered = Ui.inside(mouseX, mouseY, rx, cy, CONTROL, CONTROL);
            Ui.framed(g, rx, cy, CONTROL, CONTROL, 4,
                    hovered ? Theme.CONTROL_HOVER : Theme.CONTROL,
                    hovered ? Theme.BORDER_HOVER : Theme.DIVIDER);
            Ui.centeredText(g, class_2561.method_43470("\u21ba"), rx + CONTROL / 2, cy + 4,
                    hovered ? Theme.TEXT : Theme.TEXT_MUTED);
            if (hovered) host.tooltip(class_2561.method_43471("redomod.gui.color.default"));
        }

        // Closing the panel also cancels any drag in progress.
        if (!open) {
            dragging = 0;
            return;
        }

        int py = y + ROW + 2;
        Ui.framed(g, x, py, w, PANEL, 6, Theme.SURFACE, Theme.DIVIDER);

        int wcx = x + 10;
        int wcy = py + 10;
        int sliderX = wcx + WHEEL + 14;
        // The slider fills the space right of the wheel, minus a 10-pixel margin, clamped to
        // 40-150. For example, x = 0 and w = 300 give sliderX = 108 and a width of 150.
        int sliderW = Math.max(40, Math.min(150, x + w - 10 - sliderX));
        int sliderY = wcy + 8;

        // follow a held drag while the left button stays down
        if (dragging != 0) {
            // Polling the left button each frame lets the drag follow the cursor, and ends the
            // drag once the button is released.
            long window = class_310.method_1551().method_22683().method_4490();
            if (GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS) {
                pick(host, x, w, mouseX, mouseY, wcx, wcy, sliderX, sliderY, sliderW);
            } else {
                dragging = 0;
            }
        }

        // wheel, tinted grey by the current brightness
        int shade = Math.round(val * 255);
        // The texture is always at full brightness; tinting it with a grey of val darkens it to
        // match, so val = 0.5 draws with grey 128.
        g.method_25293(class_10799.field_56883, wheel(), wcx, wcy, 0f, 0f, WHEEL, WHEEL, TEX, TEX, TEX, TEX,
                0xFF000000 | (shade << 16) | (shade << 8) | shade);
        double ang = hue * Math.PI * 2;
        // The marker sits at angle hue and at sat times the radius from the centre, the inverse of
        // pick's mapping.
        int ix = wcx + WHEEL / 2 + (int) Math.round(Math.cos(ang) * sat * (WHEEL / 2.0));
        int iy = wcy + WHEEL / 2 + (int) Math.round(Math.sin(ang) * sat * (WHEEL / 2.0));
        Ui.framed(g, ix - 3, iy - 3, 7, 7, 3, 0xFF000000 | rgb, 0xFFFFFFFF);

        // brightness slider
        Ui.text(g, class_2561.method_43471("redomod.gui.color.brightness"), sliderX, sliderY - 11, Theme.TEXT_MUTED);
        // The slider gradient runs from black to the current hue and saturation at full value.
        Ui.gradientRect(g, sliderX, sliderY, sliderW, 10, 4, 0xFF000000, 0xFF000000 | hsv(hue, sat, 1f));
        // Maps val 0-1 onto sliderW - 1 pixels, then shifts by 2 to centre the 5-pixel knob.
        int kx = sliderX + Math.round(val * (sliderW - 1)) - 2;
        Ui.framed(g, kx, sliderY - 2, 5, 14, 2, 0xFFFFFFFF, 0xFF000000);

        // quick palette
        int qy = sliderY + 18 + 8;
        Ui.text(g, class_2561.method_43471("redomod.gui.color.quick"), sliderX, qy - 11, Theme.TEXT_MUTED);
        int cell = 11;
        // Cells are 11 pixels with 3-pixel gaps, and per is how many fit across the slider width,
        // at least 1. With width 150, per = 153 / 14 = 10, so the whole palette fits in one row.
        int per = Math.max(1, (sliderW + 3) / (cell + 3));
        for (int i = 0; i < QUICK.length; i++) {
            int cxp = sliderX + (i % per) * (cell + 3);
            int cyp = qy + (i / per) * (cell + 3);
            boolean hover = Ui.inside(mouseX, mouseY, cxp, cyp, cell, cell);
            Ui.framed(g, cxp, cyp, cell, cell, 3, 0xFF000000 | QUICK[i], hover ? 0xFFFFFFFF : 0x50FFFFFF);
        }
    }

    /**
     * Converts the pointer into hue and sat when dragging is 1, or into val when it is 2, then
     * stores the resulting color. With no drag it returns false and changes nothing. sat is capped
     * at 1 and val clamped to 0-1, so a drag may leave the controls and keep working.
     */
    private boolean pick(SettingHost host, int x, int w, double mouseX, double mouseY,
                         int wcx, int wcy, int sliderX, int sliderY, int sliderW) {
        if (dragging == 1) {
            double ax = mouseX - (wcx + WHEEL / 2.0);
            double ay = mouseY - (wcy + WHEEL / 2.0);
            hue = (float) ((Math.atan2(ay, ax) / (Math.PI * 2) + 1) % 1);
            sat = (float) Math.min(1.0, Math.sqrt(ax * ax + ay * ay) / (WHEEL / 2.0));
            // picking on the wheel while nearly black jumps back to full brightness
            if (val < 0.05f) val = 1f;
        } else if (dragging == 2) {
            // For example, with sliderW 150, a pointer 149 pixels right of sliderX gives val = 1.
            val = (float) Math.max(0.0, Math.min(1.0, (mouseX - sliderX) / (double) (sliderW - 1)));
        } else {
            return false;
        }
        setColor(host, hsv(hue, sat, val));
        return true;
    }

    @Override
    public boolean mouseClicked(SettingHost host, int x, int y, int w, double mouseX, double mouseY, int button) {
        int cy = y + (ROW - CONTROL) / 2;

        // The swatch, field and reset checks accept any mouse button; only the panel checks below
        // require the left button.
        if (Ui.inside(mouseX, mouseY, swatchX(x, w), cy, CONTROL, CONTROL)) {
            open = !open;
            return true;
        }

        if (field != null && Ui.inside(mouseX, mouseY, fieldX(x, w), cy, FIELD, CONTROL)) {
            host.focus(field);
            return true;
        }

        if (reset != null && Ui.inside(mouseX, mouseY, resetX(x, w), cy, CONTROL, CONTROL)) {
            reset.run();
            // The color is read back through the getter, since reset changes the stored value by
            // its own means.
            int rgb = getter.getAsInt() & 0xFFFFFF;
            loadHsv(rgb);
            syncField(rgb);
            StateStore.markDirty();
            return true;
        }

        if (!open || button != 0) return false;

        // These positions repeat render's layout exactly; changing one without the other misaligns
        // the hit areas.
        int py = y + ROW + 2;
        int wcx = x + 10;
        int wcy = py + 10;
        int sliderX = wcx + WHEEL + 14;
        int sliderW = Math.max(40, Math.min(150, x + w - 10 - sliderX));
        int sliderY = wcy + 8;

        // wheel hit area reaches 2px past the rim
        double ax = mouseX - (wcx + WHEEL / 2.0);
        double ay = mouseY - (wcy + WHEEL / 2.0);
        if (ax * ax + ay * ay <= (WHEEL / 2.0 + 2) * (WHEEL / 2.0 + 2)) {
            dragging = 1;
            return pick(host, x, w, mouseX, mouseY, wcx, wcy, sliderX, sliderY, sliderW);
        }

        if (Ui.inside(mouseX, mouseY, sliderX - 3, sliderY - 3, sliderW + 6, 16)) {
            dragging = 2;
            return pick(host, x, w, mouseX, mouseY, wcx, wcy, sliderX, sliderY, sliderW);
        }

        // quick palette
        int qy = sliderY + 18 + 8;
        int cell = 11;
        int per = Math.max(1, (sliderW + 3) / (cell + 3));
        for (int i = 0; i < QUICK.length; i++) {
            int cxp = sliderX + (i % per) * (cell + 3);
            int cyp = qy + (i / per) * (cell + 3);
            if (Ui.inside(mouseX, mouseY, cxp, cyp, cell, cell)) {
                // loadHsv runs first so the wheel and slider show the preset, because setColor
                // does not update hue, sat or val.
                loadHsv(QUICK[i]);
                setColor(host, QUICK[i]);
                return true;
            }
        }

        // Clicks on empty parts of the open panel still return true, so the caller treats them as
        // consumed.
        return Ui.inside(mouseX, mouseY, x, py, w, PANEL);
    }
}
