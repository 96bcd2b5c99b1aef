/*
 * Recolors the enchantment glint. update builds a key from the chosen colour and strength and
 * compares it with the last applied one; on a change it registers a TintedGlint for each texture
 * in GLINTS, or plain copies when the module is off. TintedGlint rewrites every pixel as the
 * texture loads, keeping alpha and mapping the pixel's brightest channel onto the tint. The
 * settings page edits look, custom and strength, and picking a look or typing a custom colour also
 * enables the module, so the next update call applies it.
 */
package org.renvolin.redomod.modules;

import java.io.IOException;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1049;
import net.minecraft.class_10539;
import net.minecraft.class_1060;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_918;
import net.minecraft.class_9334;

import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.setting.ChoiceSetting;
import org.renvolin.redomod.gui.setting.CycleSetting;
import org.renvolin.redomod.gui.setting.ItemPreviewSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.TextSetting;

/**
 * Colors the enchantment glint by replacing both glint textures with
 * recolored copies whenever the chosen colour or strength changes.
 */
public class GlintColorModule extends ModuleBase {

    /**
     * The dye colours.
     */
    public enum Look {
        PURPLE("purple", 0xA066FF),
        PINK("pink", 0xFF6EC7),
        RED("red", 0xFF3B4E),
        ORANGE("orange", 0xFF8A3D),
        GOLD("gold", 0xFFD25A),
        GREEN("green", 0x3DFF7A),
        AQUA("aqua", 0x35E0FF),
        BLUE("blue", 0x3D6BFF),
        WHITE("white", 0xFFFFFF),
        CUSTOM("custom", 0x000000);

        private final String key;
        /**
         * Ignored for CUSTOM: color() and the settings swatch lambda parse the custom hex instead.
         */
        private final int color;

        Look(String key, int color) {
            this.key = key;
            this.color = color;
        }
    }

    /** The two glint textures, one tinted copy for each. */
    private static final class_2960[] GLINTS = {class_918.field_43087, class_918.field_43086};

    /** A glint texture whose pixels are recolored with the tint when it loads. */
    private static final class TintedGlint extends class_1049 {
        private final int color;
        /**
         * Multiplier from boost(), applied after the brightness is scaled to 0..1, so values above
         * 1 can push channels past 255 before the clamps.
         */
        private final float boost;

        private TintedGlint(class_2960 location, int color, float boost) {
            super(location);
            this.color = color;
            this.boost = boost;
        }

        @Override
        public class_10539 method_65809(class_3300 manager) throws IOException {
            class_10539 texture = super.method_65809(manager);
            class_1011 image = texture.comp_3447();

            // The tint channels are split once; every pixel then scales all three by one shared
            // factor, so the hue comes from the tint and only the lightness comes from the source
            // pixel.
            int r = color >> 16 & 0xFF;
            int g = color >> 8 & 0xFF;
            int b = color & 0xFF;
            for (int y = 0; y < image.method_4323(); y++) {
                for (int x = 0; x < image.method_4307(); x++) {
                    int pixel = image.method_61940(x, y);
                    int a = pixel >>> 24 & 0xFF;
                    // Example: pink tint (255,110,199), a pixel whose brightest channel is 255 and
                    // boost 1.6 give brightness 1.6, so the channels become min(255,408)=255, 176
                    // and min(255,318)=255; the clamps keep a channel from spilling into the next
                    // one.
                    float brightness = Math.max(pixel >> 16 & 0xFF, Math.max(pixel >> 8 & 0xFF, pixel & 0xFF)) / 255f * boost;
                    image.method_61941(x, y, a << 24
                            | Math.min(255, Math.round(r * brightness)) << 16
                            | Math.min(255, Math.round(g * brightness)) << 8
                            | Math.min(255, Math.round(b * brightness)));
                }
            }
            return texture;
        }
    }

    @JsonOption(name = "look")
    private String look = "pink";

    @JsonOption(name = "custom")
    private String custom = "#FF6EC7";

    /**
     * 0, 1 or 2 - picks the multiplier the glint brightness is scaled by.
     */
    @JsonOption(name = "strength")
    private int strength = 1;

    /**
     * The tint currently loaded, "" for the vanilla glint.
     */
    private String applied = "";

    public GlintColorModule() {
        super(new ModuleData("glint_color"));
        getData().setGuiElement(false);
    }

    @Override
    public Category getCategory() {
        return Category.APPEARANCE;
    }

    /** The look by key, or {@code PINK} when a config holds one that no longer exists. */
    private Look look() {
        for (Look candidate : Look.values()) {
            if (candidate.key.equals(look)) {
                return candidate;
            }
        }
        return Look.PINK;
    }

    /** Reads {@code #RGB} and {@code #RRGGBB} (the leading {@code #} optional), or the fallback. */
    private static int parseHex(String text, int fallback) {
        String value = text.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        // Example: "#f0a" is expanded to "ff00aa" and parses to 0xFF00AA; "12345" fails the length
        // check and "zzzzzz" fails parseInt, both returning the fallback.
        if (value.length() == 3) {
            value = "" + value.charAt(0) + value.charAt(0) + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2);
        }
        if (value.length() != 6) {
            return fallback;
        }
        try {
            return Integer.parseInt(value, 16);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The look's colour; for the custom look the parsed hex, pink when it doesn't parse. */
    private int color() {
        Look look = look();
        return look == Look.CUSTOM ? parseHex(custom, Look.PINK.color) : look.color;
    }

    /**
     * Strength 0 gives 0.6, strength 2 gives 1.6, and 1 or any other stored value gives 1.
     */
    private float boost() {
        return switch (strength) {
            case 0 -> 0.6f;
            case 2 -> 1.6f;
            default -> 1f;
        };
    }

    /**
     * Registers the tinted textures, or the vanilla ones when disabled, but
     * only when the tint or strength changed since the last call.
     */
    @Override
    public void update(class_310 client) {
        // The key joins the integer colour and the strength, e.g. pink at strength 1 gives
        // "16740039:1". A disabled module yields "", which equals the initial applied value, so
        // nothing is registered until the module is first enabled.
        String tint = getData().isEnabled() ? color() + ":" + strength : "";
        if (tint.equals(applied)) {
            return;
        }

        class_1060 textures = client.method_1531();
        for (class_2960 glint : GLINTS) {
            // Both textures are replaced each time the key changes, including the switch back to
            // plain copies on disable.
            textures.method_65876(glint, tint.isEmpty()
                    ? new class_1049(glint)
                    : new TintedGlint(glint, color(), boost()));
        }
        // Recorded only after both registrations, so the next call with an unchanged key returns
        // early.
        applied = tint;
    }

    @Override
    public List<Setting> buildSettings() {
        // Only the look and custom setters enable the module; the strength setter just stores the
        // value, which changes update's key and so rebuilds an enabled glint.
        return List.of(
                new ItemPreviewSetting(
                        class_2561.method_43471("redomod.gui.preview"),
                        () -> {
                            // The supplier builds a new stack on every call and sets a flag on it
                            // to true.
                            class_1799 stack = new class_1799(class_1802.field_22022);
                            stack.method_57379(class_9334.field_49641, true);
                            return stack;
                        }),
                new CycleSetting<>(
                        class_2561.method_43471("redomod.module.glint_color.look"),
                        class_2561.method_43471("redomod.module.glint_color.look.description"),
                        List.of(Look.values()),
                        look -> class_2561.method_43471("redomod.module.glint_color.look." + look.key),
                        look -> look == Look.CUSTOM ? parseHex(custom, Look.PINK.color) : look.color,
                        this::look,
                        look -> {
                            this.look = look.key;
                            // Choosing any look, CUSTOM included, also turns the module on, so
                            // update applies it without a separate toggle.
                            getData().setEnabled(true);
                        }),
                new TextSetting(
                        class_2561.method_43471("redomod.module.glint_color.custom"),
                        class_2561.method_43471("redomod.module.glint_color.custom.description"),
                        () -> class_2561.method_43470("#FF6EC7"),
                        7,
                        () -> custom,
                        value -> {
                            custom = value;
                            // Editing the custom text switches the look to CUSTOM and enables the
                            // module; a value that doesn't parse shows pink.
                            look = Look.CUSTOM.key;
                            getData().setEnabled(true);
                        }),
                new ChoiceSetting<>(
                        class_2561.method_43471("redomod.module.glint_color.strength"),
                        class_2561.method_43471("redomod.module.glint_color.strength.description"),
                        List.of(0, 1, 2),
                        value -> class_2561.method_43471("redomod.module.glint_color.strength." + value),
                        () -> strength,
                        value -> strength = value)
        );
    }
}
