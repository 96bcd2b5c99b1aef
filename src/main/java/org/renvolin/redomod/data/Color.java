package org.renvolin.redomod.data;

/**
 * Channels are expected in 0..255; nothing here clamps them, and toInt assumes each fits in eight
 * bits.
 */
public record Color(int r, int g, int b, int a) {
    private static final int COLOR_MASK = 0xFF;

    /**
     * Creates a color from RGB values, masking out any bits beyond red, green, and blue.
     * Alpha is set to completely opaque.
     * @param rgb same channel order as {@link Color#toInt()} {@code
     * FF0000 - full opacity red
     * 0000FF - full opacity blue
     * 00FF00 - full opacity green
     * }
     */
    public static Color fromRGB(int rgb) {
        // Shifts each byte down and masks it, so any bits above the low 24 are ignored. For
        // example 0x12FF8000 gives r=255, g=128, b=0, a=255.
        return new Color((rgb >> 16) & COLOR_MASK, (rgb >> 8) & COLOR_MASK, rgb & COLOR_MASK, 0xFF);
    }

    /**
     * Creates a color that is the linear interpolation of this color and another,
     * channel by channel.
     * @param c other color to blend with this color
     * @param amount interpolation factor, clamped to 0..1: 0.0 gives this color, 1.0 gives {@code c},
     *               values between blend with {@code this+(c-this)*amount}
     */
    public Color blend(Color c, double amount) {
        int newAlpha = blendPoints(this.a, c.a, amount);
        int newRed = blendPoints(this.r, c.r, amount);
        int newGreen = blendPoints(this.g, c.g, amount);
        int newBlue = blendPoints(this.b, c.b, amount);
        return new Color(newRed, newGreen, newBlue, newAlpha);
    }

    /**
     * The result is truncated toward zero, not rounded. For example blending 0 toward 255 at 0.5
     * gives 127.
     */
    private int blendPoints(int p1, int p2, double amount) {
        return (int) (((p2 - p1) * Math.clamp(amount, 0, 1)) + p1);
    }

    /**
     * @return color as an integer with AARRGGBB format
     */
    public int toInt() {
        // No channel is masked here, so a value above 255 would bleed into the neighbouring
        // channel. Alpha 255 in the top byte makes the int negative.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
