/*
 * Colors the player's own name from a fixed palette of two-color looks chosen by a saved string
 * key. The name is painted either as a per-character gradient or in the first color alone, and
 * optionally bold. paint turns a string into a chain of one-code-point components, each colored by
 * blend; both the settings preview and the name changer call it for your username. activeOrNull is
 * how the name changer asks whether painting is on. setOn marks its pattern dirty because the set
 * of names it matches depends on that answer.
 */
package org.renvolin.redomod.modules;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.setting.ChoiceSetting;
import org.renvolin.redomod.gui.setting.PreviewSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.SwatchGridSetting;
import org.renvolin.redomod.gui.setting.ToggleSetting;

/** Paints your own username with a chosen color look, as a gradient or
 *  solid, optionally bold. */
public class NameColorModule extends ModuleBase {

    /**
     * Each look pairs a key, used both as the saved value and as a translation key suffix, with a
     * start and end color packed as 0xRRGGBB; looks whose two colors are equal paint one solid
     * color even in gradient mode.
     */
    public enum Look {
        SUNSET("sunset", 0xFFB347, 0xFF4F8B),
        OCEAN("ocean", 0x55FFFF, 0x3D6BFF),
        GALAXY("galaxy", 0xC08BFF, 0xFF6EC7),
        TOXIC("toxic", 0xB6FF3D, 0x2FD86A),
        FIRE("fire", 0xFFE15A, 0xFF3B30),
        ICE("ice", 0xFFFFFF, 0x7FD4FF),
        GOLD("gold", 0xFFF1A8, 0xE8B23A),
        ROSE("rose", 0xFFD1E8, 0xFF5FA2),
        SHADOW("shadow", 0xBBBBBB, 0x555566),
        CHERRY("cherry", 0xFF4D6D, 0xFF9EB5),
        LAVENDER("lavender", 0xE0C3FC, 0x8E7CF0),
        MINT("mint", 0xB8FFE0, 0x3DDC97),
        PEACH("peach", 0xFFD1A6, 0xFF7B54),
        SKY("sky", 0xBDE8FF, 0x4FA3FF),
        LIME("lime", 0xE6FF5C, 0x7BD12E),
        BLOOD("blood", 0xFF1F1F, 0x8A0000),
        NEON("neon", 0x39FF14, 0x00E5FF),
        CANDY("candy", 0xFF7AE5, 0x7AF0FF),
        COTTON("cotton", 0xFFC8F0, 0xC8E6FF),
        AURORA("aurora", 0x5CFFC8, 0xB05CFF),
        VOID("void", 0xB07CFF, 0x3A1A7A),
        ROYAL("royal", 0xFFD700, 0x7A3CFF),
        EMERALD("emerald", 0x50FFB1, 0x0B8A4A),
        AMBER("amber", 0xFFC14D, 0xFF6A00),
        SAKURA("sakura", 0xFFB7C5, 0xFF6F91),
        ARCTIC("arctic", 0xE8FBFF, 0x6FD0FF),
        CHOCO("choco", 0xD2A679, 0x6B3E26),
        BUBBLEGUM("bubblegum", 0xFF8AD8, 0xFF4FB0),
        MIDNIGHT("midnight", 0x8E9BFF, 0x2B2F7A),
        TROPICAL("tropical", 0xFFE53D, 0x00D4B4),
        DUSK("dusk", 0xFF7E5F, 0x6A3DFF),
        BERRY("berry", 0xD63AFF, 0x7A0A4A),
        OCEAN_BREEZE("ocean_breeze", 0x9CFFF2, 0x2E8BFF),
        FLAMINGO("flamingo", 0xFFA3C7, 0xFF5E7E),
        GRAPE("grape", 0xC77DFF, 0x5A189A),
        MANGO("mango", 0xFFD166, 0xFF7B00),
        FROST("frost", 0xF0F8FF, 0xA3C9FF),
        LAVA("lava", 0xFF9500, 0xB80000),
        JUNGLE("jungle", 0xA8E063, 0x2E7D32),
        COSMIC("cosmic", 0xFF61F6, 0x2BD2FF),
        STEEL("steel", 0xE0E6EE, 0x6B7A8F),
        VAMPIRE("vampire", 0xE0E0E0, 0x9E0B2F),
        HONEY("honey", 0xFFF3B0, 0xF4A100),
        GHOST("ghost", 0xFFFFFF, 0xB8B8D0),
        PASTEL("pastel", 0xFFD6E8, 0xC9F2FF),
        ELECTRIC("electric", 0xFFF200, 0x00A2FF),
        WHITE("white", 0xFFFFFF, 0xFFFFFF),
        LIGHT_GRAY("light_gray", 0xD0D0D8, 0xD0D0D8),
        GRAY("gray", 0x9A9AA6, 0x9A9AA6),
        DARK_GRAY("dark_gray", 0x55555F, 0x55555F),
        BLACK("black", 0x202024, 0x202024),
        RED("red", 0xFF4040, 0xFF4040),
        CRIMSON("crimson", 0xC8102E, 0xC8102E),
        ORANGE("orange", 0xFF8C1A, 0xFF8C1A),
        YELLOW("yellow", 0xFFE135, 0xFFE135),
        LIME_SOLID("lime_solid", 0xA6FF3D, 0xA6FF3D),
        GREEN("green", 0x3DDC5A, 0x3DDC5A),
        FOREST("forest", 0x1F8B4C, 0x1F8B4C),
        TEAL("teal", 0x1FC8B0, 0x1FC8B0),
        AQUA("aqua", 0x55FFFF, 0x55FFFF),
        CYAN("cyan", 0x00C8FF, 0x00C8FF),
        LIGHT_BLUE("light_blue", 0x8AC8FF, 0x8AC8FF),
        BLUE("blue", 0x3D6BFF, 0x3D6BFF),
        NAVY("navy", 0x1F2E8A, 0x1F2E8A),
        INDIGO("indigo", 0x5B3DFF, 0x5B3DFF),
        PURPLE("purple", 0xA155FF, 0xA155FF),
        VIOLET("violet", 0xC77DFF, 0xC77DFF),
        MAGENTA("magenta", 0xFF3DE8, 0xFF3DE8),
        PINK("pink", 0xFF7AC8, 0xFF7AC8),
        HOT_PINK("hot_pink", 0xFF2E8B, 0xFF2E8B),
        SALMON("salmon", 0xFF8A80, 0xFF8A80),
        CORAL("coral", 0xFF6F61, 0xFF6F61),
        BROWN("brown", 0x9C5B2E, 0x9C5B2E),
        TAN("tan", 0xD9B38C, 0xD9B38C),
        GOLD_SOLID("gold_solid", 0xFFC93D, 0xFFC93D),
        MINT_SOLID("mint_solid", 0x8CFFC8, 0x8CFFC8);

        private final String key;
        private final int from;
        private final int to;

        Look(String key, int from, int to) {
            this.key = key;
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Stored as a key rather than the enum, so a saved key that no look carries falls back to
     * GALAXY in look().
     */
    @JsonOption(name = "look")
    private String look = Look.GALAXY.key;
    @JsonOption(name = "gradient")
    private boolean gradient = true;
    @JsonOption(name = "bold")
    private boolean bold = false;

    public NameColorModule() {
        super(new ModuleData("name_color"));
        getData().setGuiElement(false);
    }

    @Override
    public Category getCategory() {
        return Category.IDENTITY;
    }

    /**
     * Linear search over all looks by key, returning GALAXY for an unknown or null key.
     */
    private Look look() {
        for (Look candidate : Look.values())
            if (candidate.key.equals(look))
                return candidate;
        return Look.GALAXY;
    }

    /** Paints {@code text} across the look's span — per character, interpolated
     *  by codepoint index. */
    public class_5250 paint(String text) {
        Look look = look();
        class_5250 out = class_2561.method_43473();
        // Counting code points rather than chars keeps a surrogate pair as one gradient step.
        int count = text.codePointCount(0, text.length());
        int i = 0;
        // i counts code points while pos advances by chars; empty text gives an empty component.
        for (int pos = 0; pos < text.length(); i++) {
            int cp = text.codePointAt(pos);
            // t runs from 0 at the first code point to 1 at the last, so for "abc" it is 0, 0.5
            // and 1; a single character or solid mode uses t = 0, the look's start color.
            float t = gradient && count > 1 ? (float) i / (count - 1) : 0f;
            int color = blend(look.from, look.to, t);
            // Each code point becomes its own component, with a fresh style that carries only the
            // color and the bold flag.
            out.method_10852(class_2561.method_43470(new String(Character.toChars(cp)))
                    .method_10862(class_2583.field_24360.method_36139(color).method_10982(bold)));
            pos += Character.charCount(cp);
        }
        return out;
    }

    /**
     * Interpolates each 8-bit channel separately and truncates toward zero; e.g. a red channel
     * from 0x20 to 0x80 at t = 0.5 gives 0x20 + 0x60 × 0.5 = 0x50. Any bits above the low 24 are
     * dropped.
     */
    private static int blend(int from, int to, float t) {
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }

    @Override
    public void setOn(boolean on) {
        super.setOn(on);
        // The name changer's pattern depends on whether this module is on.
        NameChangerModule.markDirty();
    }

    @Override
    public List<Setting> buildSettings() {
        // The preview supplier repaints the current username on each call. Swatches show the start
        // and end colors, or the start color twice in solid mode, and picking one stores its key.
        return List.of(
                new PreviewSetting(class_2561.method_43471("redomod.gui.preview"), () -> paint(class_310.method_1551().method_1548().method_1676())),

                new SwatchGridSetting<>(
                        class_2561.method_43471("redomod.module.name_color.look"),
                        List.of(Look.values()),
                        look -> class_2561.method_43471("redomod.module.name_color.look." + look.key),
                        look -> new int[]{look.from, gradient ? look.to : look.from},
                        this::look,
                        look -> this.look = look.key
                ),

                new ChoiceSetting<>(
                        class_2561.method_43471("redomod.module.name_color.style"),
                        class_2561.method_43471("redomod.module.name_color.style.description"),
                        List.of(true, false),
                        on -> class_2561.method_43471(on ? "redomod.module.name_color.style.gradient" : "redomod.module.name_color.style.solid"),
                        () -> gradient,
                        on -> gradient = on
                ),

                new ToggleSetting(
                        class_2561.method_43471("redomod.module.custom_rank.bold"),
                        class_2561.method_43471("redomod.module.custom_rank.bold.description"),
                        () -> bold,
                        on -> bold = on
                )
        );
    }

    /** This module while it is on; null when off. */
    static NameColorModule activeOrNull() {
        // Returns the registered name_color module only while it is enabled, so callers read null
        // as painting off.
        return RedoModside.getModule("name_color") instanceof NameColorModule m && m.getData().isEnabled() ? m : null;
    }
}
