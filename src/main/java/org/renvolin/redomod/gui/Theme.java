package org.renvolin.redomod.gui;

import org.renvolin.redomod.modules.MenuStyleModule;

/**
 * The menu palette, resolved from the {@link MenuStyleModule}.
 *
 * Every surface in the interface pulls its colors from here, so changing the
 * accent or the opacity in the module restyles the whole menu at once.
 */
public final class Theme {

    public static int BACKDROP_TOP;
    public static int BACKDROP_BOTTOM;
    public static int SIDEBAR;
    public static int PANEL;
    public static int SURFACE;
    public static int SURFACE_HOVER;
    public static int CONTROL;
    public static int CONTROL_HOVER;
    public static int CONTROL_ACTIVE;
    public static int BORDER;
    public static int BORDER_HOVER;
    public static int DIVIDER;
    /**
     * HIGHLIGHT, KNOB and KNOB_OFF are fixed values that apply never changes.
     */
    public static int HIGHLIGHT = 0x14FFFFFF;
    public static int TEXT;
    public static int TEXT_MUTED;
    public static int TEXT_FAINT;
    public static int ACCENT;
    public static int ACCENT_2;
    public static int ACCENT_HOVER;
    public static int ACCENT_TINT;
    public static int GLOW;

    public static int SWITCH_OFF;
    public static int KNOB = 0xFFFFFFFF;
    public static int KNOB_OFF = 0xFFA79EBD;

    public static final int RADIUS_PANEL = 9;
    public static final int RADIUS_CARD = 6;
    public static final int RADIUS_CONTROL = 4;

    static {
        // The static block fills every colour before any screen reads them, in case update runs
        // with no module present.
        apply(0xA66BFF, 0xFF6EC7, 1f); // before the first update
    }

    private Theme() {
    }

    /**
     * Re-reads the palette from the module. Called once a frame from menu
     * screens, so changes made while a menu is open apply live.
     */
    public static void update() {
        MenuStyleModule mod = MenuStyleModule.get();
        if (mod == null)
            return;
        // With no module, the last palette that was applied stays in place.
        apply(mod.accentFrom(), mod.accentTo(), mod.opacity());
    }

    private static int argb(int alpha, int rgb) {
        // Alpha is clamped to 0..255, so an opacity above 1 cannot overflow into the colour bits.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    private static int rgb(int from, int to, float t) {
        // Both inputs get full alpha before blending, and the alpha is then stripped, so only the
        // RGB mix is kept. For example t=0.25 moves a quarter of the way from `from` toward `to`.
        return Ui.blend(0xFF000000 | from, 0xFF000000 | to, t) & 0x00FFFFFF;
    }

    private static void apply(int fromRgb, int toRgb, float opacity) {
        int from = fromRgb & 0x00FFFFFF;
        int to = toRgb & 0x00FFFFFF;

        ACCENT = 0xFF000000 | from;
        ACCENT_2 = 0xFF000000 | to;
        ACCENT_HOVER = 0xFF000000 | rgb(from, 0xFFFFFF, 0.25f);
        ACCENT_TINT = argb(0x33, from);
        // GLOW is stored without alpha; the callers pass a separate alpha for it.
        GLOW = from;

        // Panels and surfaces: a faint accent cast over dark glass, with the
        // panel alphas scaled by opacity.
        BACKDROP_TOP = argb(80, rgb(0x0B0B12, from, 0.22f));
        BACKDROP_BOTTOM = argb(128, rgb(0x120E18, to, 0.22f));
        // Opacity scales only the panel-type alphas. The backdrop, borders and text keep their
        // alpha whatever the opacity is. For example opacity 0.5 makes SIDEBAR alpha 88.
        SIDEBAR = argb(Math.round(176 * opacity), rgb(0x09090F, from, 0.08f));
        PANEL = argb(Math.round(214 * opacity), rgb(0x0F0F16, from, 0.10f));
        SURFACE = argb(Math.round(112 * opacity), rgb(0x191922, from, 0.16f));
        SURFACE_HOVER = argb(Math.round(154 * opacity), rgb(0x22222E, from, 0.22f));
        CONTROL = argb(Math.round(160 * opacity), rgb(0x1C1C26, from, 0.15f));
        CONTROL_HOVER = argb(Math.round(192 * opacity), rgb(0x262632, from, 0.19f));
        CONTROL_ACTIVE = argb(Math.round(224 * opacity), rgb(0x30303E, from, 0.25f));

        // Lines and ink lean a touch toward the accent so the whole theme is
        // connected.
        int border = rgb(0xFFFFFF, from, 0.45f);
        BORDER = argb(64, border);
        BORDER_HOVER = argb(128, border);
        DIVIDER = argb(34, border);

        TEXT = 0xFF000000 | rgb(0xFFFFFF, from, 0.04f);
        TEXT_MUTED = 0xFF000000 | rgb(0xB8B8C4, from, 0.18f);
        TEXT_FAINT = 0xFF000000 | rgb(0x75758A, from, 0.18f);

        SWITCH_OFF = 0xFF000000 | rgb(0x25252F, from, 0.14f);
    }
}
