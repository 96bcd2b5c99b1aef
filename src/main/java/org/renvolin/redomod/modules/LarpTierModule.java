/*
 * Builds a styled tier tag: getTierText joins a kit icon, a space and a tier part. The tier part
 * holds an optional retired marker and a text such as HT1, each coloured from a built-in palette
 * or, with custom colours on, from the stored tierColors and retiredColor strings. The icon is a
 * character in KIT_ICON_FONT or, in the legacy style, a coloured unicode glyph. The settings page
 * edits the fields and shows a preview that adds the player's name through
 * NameChangerModule.apply. It adds two colour pickers only when customColors is true at build
 * time.
 */
package org.renvolin.redomod.modules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_8828;

import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.setting.ChoiceSetting;
import org.renvolin.redomod.gui.setting.ColorSetting;
import org.renvolin.redomod.gui.setting.IconPickerSetting;
import org.renvolin.redomod.gui.setting.PreviewSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.ToggleSetting;

/**
 * Builds a tier tag (kit icon plus HT/LT tier) from the user's settings:
 * <ul>
 *     <li>Kit</li>
 *     <li>Tier</li>
 *     <li>Rank (HT/LT)</li>
 *     <li>Retired</li>
 *     <li>Style</li>
 *     <li>Colors (default/custom)</li>
 *     <li>Retired color</li>
 *     <li>Tier colors</li>
 * </ul>
 */
public class LarpTierModule extends ModuleBase {

    /**
     * Sets the order of the icon picker; each name is also the key into the four kit maps below,
     * so a kit added here needs an entry in each of them.
     */
    private static final String[] KITS =
            {"Crystal", "UHC", "NethPot", "SMP", "Sword", "Axe", "Mace", "Pot"};
    /**
     * Single characters drawn in KIT_ICON_FONT for the classic style; startsWithOwnIcon matches a
     * text's first character against these values.
     */
    private static final Map<String, Character> KIT_ICONS = Map.of(
            "Crystal", '\uF001',
            "UHC", '\uF002',
            "NethPot", '\uF003',
            "SMP", '\uF004',
            "Sword", '\uF005',
            "Axe", '\uF006',
            "Mace", '\uF007',
            "Pot", '\uF008'
    );
    /**
     * Used only by drawKitIcon to draw the picker entries in the classic style; the tag itself
     * uses the font characters.
     */
    private static final Map<String, class_2960> KIT_ICON_TEXTURES = Map.of(
            "Crystal", class_2960.method_60655("larpmod", "textures/kiticons/crystal.png"),
            "UHC", class_2960.method_60655("larpmod", "textures/kiticons/uhc.png"),
            "NethPot", class_2960.method_60655("larpmod", "textures/kiticons/nethpot.png"),
            "SMP", class_2960.method_60655("larpmod", "textures/kiticons/smp.png"),
            "Sword", class_2960.method_60655("larpmod", "textures/kiticons/sword.png"),
            "Axe", class_2960.method_60655("larpmod", "textures/kiticons/axe.png"),
            "Mace", class_2960.method_60655("larpmod", "textures/kiticons/mace.png"),
            "Pot", class_2960.method_60655("larpmod", "textures/kiticons/pot.png")
    );
    private static final class_2960 KIT_ICON_FONT =
            class_2960.method_60655("larpmod", "kit_icons");
    // Plain unicode glyphs for the legacy style, drawn with the default font.
    private static final Map<String, String> KIT_UNICODE_ICONS = Map.of(
            "Crystal", "\u2726",
            "UHC", "\u2764",
            "NethPot", "\u2620",
            "SMP", "\u26E8",
            "Sword", "\uD83D\uDDE1",
            "Axe", "\uD83E\uDE93",
            "Mace", "\uD83D\uDD28",
            "Pot", "\u2697"
    );
    /** Per-kit colour for the legacy glyphs. */
    private static final Map<String, Integer> KIT_UNICODE_COLORS = Map.of(
            "Crystal", 0xFB53FB,
            "UHC", 0xFF5555,
            "NethPot", 0x7B483E,
            "SMP", 0xE8C843,
            "Sword", 0xA1F9EC,
            "Axe", 0x8ED593,
            "Mace", 0xA8A8B8,
            "Pot", 0xF94A4A
    );

    /**
     * Kits missing from KIT_UNICODE_COLORS get the grey fallback 0xC8C8C8.
     */
    private static int unicodeColor(String kit) {
        return KIT_UNICODE_COLORS.getOrDefault(kit, 0xC8C8C8);
    }

    /**
     * A kit name not found in the maps, e.g. from an edited config, is drawn as Crystal by
     * getTierText.
     */
    @JsonOption(name = "kit") private String kit = "Crystal";
    /**
     * The settings offer 1 to 5; defaultTierColor sends 5 and any other unlisted value to its
     * default branch.
     */
    @JsonOption(name = "tier") private int tier = 1;
    @JsonOption(name = "high") private boolean high = true;
    @JsonOption(name = "retired") private boolean retired = false;
    /**
     * Besides the icon, this flag changes the retired marker from "(R) " to "R" and makes the
     * fallback retired colour follow the tier colour.
     */
    @JsonOption(name = "unicode_kit") private boolean unicodeKit = false;
    /** "HT1=&lt;hex&gt;" pairs, comma separated. Only used with custom colors. */
    @JsonOption(name = "tier_colors") private String tierColors = "";
    /**
     * Read when buildSettings runs, so the two colour pickers appear only on a page built while it
     * is true; getTierColor and getRetiredColor ignore the stored colours while it is false.
     */
    @JsonOption(name = "custom_colors") private boolean customColors = false;
    /** Custom retired colour as hex, empty for the default. Only used with custom colors. */
    @JsonOption(name = "retired_color") private String retiredColor = "";

    private static final int DEFAULT_RETIRED_COLOR = 0xA2D6FF;
    /**
     * Icons are drawn at this size in both dimensions and centred by the offsets of 8 in
     * drawKitIcon, half of it.
     */
    private static final int KIT_ICON_SIZE = 16;

    public LarpTierModule() {
        super(new ModuleData("larp_tier"));
        getData().setGuiElement(false);
    }

    @Override
    public Category getCategory() {
        return Category.IDENTITY;
    }

    @Override
    public List<Setting> buildSettings() {
        // Copied into an ArrayList because List.of returns an immutable list and the add calls
        // below would throw.
        List<Setting> settings = new ArrayList<>(baseSettings());
        if (customColors) {
            // The label and key are supplied lazily, so the picker follows the tier and rank
            // currently chosen; its reset passes -1, which setTierColor treats as removing the
            // entry.
            settings.add(new ColorSetting(
                    () -> class_2561.method_43469("redomod.module.larp_tier.tier_color", tierKey()),
                    this::getTierColor,
                    color -> setTierColor(tierKey(), color),
                    () -> setTierColor(tierKey(), -1)));
            settings.add(new ColorSetting(
                    class_2561.method_43471("redomod.module.larp_tier.retired_color"),
                    this::getRetiredColor,
                    color -> retiredColor = ColorSetting.hex(color),
                    () -> retiredColor = ""));
        }
        return settings;
    }

    private List<Setting> baseSettings() {
        return List.of(
                new PreviewSetting(
                        class_2561.method_43471("redomod.module.larp_tier.preview"),
                        this::getPreviewText),

                new IconPickerSetting<>(
                        class_2561.method_43471("redomod.module.larp_tier.kit"),
                        List.of(KITS),
                        class_2561::method_43470,
                        () -> kit,
                        value -> kit = value,
                        this::drawKitIcon),

                new ChoiceSetting<>(
                        class_2561.method_43471("redomod.module.larp_tier.tier"),
                        null,
                        List.of(1, 2, 3, 4, 5),
                        tier -> class_2561.method_43470(String.valueOf(tier)),
                        () -> tier,
                        value -> tier = value),

                new ChoiceSetting<>(
                        class_2561.method_43471("redomod.module.larp_tier.rank"),
                        null,
                        List.of(true, false),
                        value -> class_2561.method_43471(value
                                ? "redomod.module.larp_tier.rank.high"
                                : "redomod.module.larp_tier.rank.low"),
                        () -> high,
                        value -> high = value),

                new ToggleSetting(
                        class_2561.method_43471("redomod.module.larp_tier.retired"),
                        class_2561.method_43471("redomod.module.larp_tier.retired.description"),
                        () -> retired,
                        value -> retired = value),

                new ChoiceSetting<>(
                        class_2561.method_43471("redomod.module.larp_tier.style"),
                        class_2561.method_43471("redomod.module.larp_tier.style.description"),
                        List.of(false, true),
                        value -> class_2561.method_43471(value
                                ? "redomod.module.larp_tier.style.legacy"
                                : "redomod.module.larp_tier.style.classic"),
                        () -> unicodeKit,
                        value -> unicodeKit = value),

                new ChoiceSetting<>(
                        class_2561.method_43471("redomod.module.larp_tier.colors"),
                        class_2561.method_43471("redomod.module.larp_tier.colors.description"),
                        List.of(false, true),
                        value -> class_2561.method_43471(value
                                ? "redomod.module.larp_tier.colors.custom"
                                : "redomod.module.larp_tier.colors.default"),
                        () -> customColors,
                        value -> customColors = value)
                        .rebuildsPage()
        );
    }

    private class_2561 getPreviewText() {
        // Read on each call of the supplier passed to PreviewSetting, not cached.
        String username = class_310.method_1551().method_1548().method_1676();
        class_5250 separator = class_5250.method_43477(new class_8828.class_2585(" | "))
                .method_10862(class_2583.field_24360.method_36139(0xAAAAAA));
        // Result: the tier tag, a grey " | " separator, then the white username as rewritten by
        // NameChangerModule.apply.
        return class_2561.method_43473()
                .method_10852(getTierText())
                .method_10852(separator)
                .method_10852(NameChangerModule.apply(class_2561.method_43470(username).method_54663(0xFFFFFF)));
    }

    private void drawKitIcon(class_332 context, String name, int x, int y) {
        if (unicodeKit) {
            class_327 renderer = class_310.method_1551().field_1772;
            String icon = KIT_UNICODE_ICONS.get(name);
            // The glyph is centred by half its measured width and shifted up 4; the top byte is
            // set to 0xFF because the colour map holds only RGB values.
            context.method_51433(renderer, icon, x - renderer.method_1727(icon) / 2, y - 4, 0xFF000000 | unicodeColor(name), false);
            return;
        }
        context.method_25290(
                class_10799.field_56883,
                KIT_ICON_TEXTURES.get(name),
                x - 8, y - 8,
                0.0F, 0.0F,
                KIT_ICON_SIZE, KIT_ICON_SIZE,
                KIT_ICON_SIZE, KIT_ICON_SIZE);
    }

    /** Whether the text begins with one of the kit icons, either the font glyphs or the unicode ones. */
    public static boolean startsWithOwnIcon(String text) {
        // Guards the charAt below; an empty text never starts with an icon.
        if (text.isEmpty()) {
            return false;
        }
        if (KIT_ICONS.containsValue(text.charAt(0))) {
            return true;
        }
        // Some unicode icons are two chars long, so these are compared as whole prefixes rather
        // than by first character.
        for (String icon : KIT_UNICODE_ICONS.values()) {
            if (text.startsWith(icon)) {
                return true;
            }
        }
        return false;
    }

    public class_2561 getTierText() {
        // Example: high false and tier 4 give "LT4".
        String tierText = (high ? "H" : "L") + "T" + tier;
        // A retired tag gets "R" in the legacy style and "(R) " in the classic one; otherwise this
        // is empty, which skips the retired child below.
        String retiredText = retired ? unicodeKit ? "R" : "(R) " : "";

        // One hover event showing the kit name is shared by the icon and the tier part.
        class_2568.class_10613 hoverEvent = new class_2568.class_10613(class_2561.method_43470(kit));

        // The kit icon: a coloured unicode glyph in the default font, or the kit icon font.
        class_5250 iconText;

        // Base style set to minecraft:default through method_27704; the classic branch replaces
        // that with KIT_ICON_FONT, while the space and the tier part keep it.
        class_2583 defaultStyle = class_2583.field_24360.method_27704(new class_11719.class_11721(class_2960.method_60655("minecraft", "default")));

        if (this.unicodeKit) {
            String icon = KIT_UNICODE_ICONS.getOrDefault(this.kit, KIT_UNICODE_ICONS.get("Crystal"));
            // The containsKey check keeps the colour paired with the glyph: an unknown kit gets
            // both Crystal's glyph and Crystal's colour.
            int color = unicodeColor(KIT_UNICODE_ICONS.containsKey(this.kit) ? this.kit : "Crystal");
            class_2583 style = defaultStyle.method_36139(color).method_10949(hoverEvent);
            iconText = class_5250.method_43477(new class_8828.class_2585(icon)).method_10862(style);
        } else {
            Character icon = KIT_ICONS.getOrDefault(this.kit, KIT_ICONS.get("Crystal"));
            class_2583 style = defaultStyle.method_27704(new class_11719.class_11721(KIT_ICON_FONT))
                    .method_10949(hoverEvent);
            iconText = class_5250.method_43477(new class_8828.class_2585(String.valueOf(icon))).method_10862(style);
        }

        class_5250 spaceText = class_5250.method_43477(new class_8828.class_2585(" ")).method_10862(defaultStyle);
        class_2583 faintShadowStyle = defaultStyle.method_65302(0x40000000).method_10949(hoverEvent);
        // An empty-text parent carrying the shared style; the retired and tier texts are appended
        // as children, each adding its own colour.
        class_5250 tierPart = class_5250.method_43477(new class_8828.class_2585("")).method_10862(faintShadowStyle);

        // Appended before the tier text, so a retired HT1 reads "(R) HT1" in the classic style or
        // "RHT1" in the legacy one.
        if (!retiredText.isEmpty()) {
            tierPart.method_10852(class_5250.method_43477(new class_8828.class_2585(retiredText))
                    .method_10862(faintShadowStyle
                            .method_36139(getRetiredColor())));
        }
        tierPart.method_10852(class_5250.method_43477(new class_8828.class_2585(tierText))
                .method_10862(faintShadowStyle
                        .method_36139(getTierColor())));

        return iconText.method_10852(spaceText)
                .method_10852(tierPart);
    }

    /** "HT1", "LT4", ... the key a custom colour is stored under. */
    private String tierKey() {
        // Example: high true and tier 3 give "HT3"; this is the key setTierColor stores and
        // getTierColor looks up.
        return (high ? "HT" : "LT") + tier;
    }

    /** The palette colours, used unless the user picked their own. */
    private int defaultTierColor() {
        // Tiers 1 to 4 each have a high and a low colour; tier 5 and any other value use the
        // default branch.
        return switch (tier) {
            case 1 -> high ? 0xE8BA3A : 0xD5B355;
            case 2 -> high ? 0xC4D3E7 : 0xA0A7B2;
            case 3 -> high ? 0xF89F5A : 0xFE9800;
            case 4 -> high ? 0x81749A : 0x655B79;
            default -> high ? 0x8F82A8 : 0x655B79;
        };
    }

    private int getTierColor() {
        if (!customColors) {
            return defaultTierColor();
        }
        // The "=" in the key keeps a lookup from matching a longer key that starts the same way.
        String key = tierKey() + "=";
        // Example: with "HT1=<hex>,LT4=<hex>" and HT1 selected, the first entry matches and its
        // hex is parsed; an empty tierColors splits into one empty entry that never matches, so
        // the palette colour is used.
        for (String entry : tierColors.split(",")) {
            if (entry.startsWith(key)) {
                int color = ColorSetting.parse(entry.substring(key.length()));
                // A negative parse result marks the stored hex as unusable; the scan goes on to
                // later entries before falling back to the palette.
                if (color >= 0) {
                    return color;
                }
            }
        }
        return defaultTierColor();
    }

    private void setTierColor(String key, int color) {
        StringBuilder out = new StringBuilder();
        // Rebuilds the list without blank entries and without any entry for this key, so
        // duplicates collapse and the updated entry moves to the end.
        for (String entry : tierColors.split(",")) {
            if (entry.isBlank() || entry.startsWith(key + "=")) {
                continue;
            }
            out.append(out.isEmpty() ? "" : ",").append(entry);
        }
        // A negative colour, as the picker's reset passes, stores nothing and leaves the key
        // removed.
        if (color >= 0) {
            out.append(out.isEmpty() ? "" : ",").append(key).append("=").append(ColorSetting.hex(color));
        }
        tierColors = out.toString();
    }

    private int getRetiredColor() {
        // The stored retired hex counts only with custom colours on; -1 otherwise makes the check
        // below fall through.
        int custom = customColors ? ColorSetting.parse(retiredColor) : -1;
        if (custom >= 0) {
            return custom;
        }
        // The legacy style reuses the tier colour.
        return unicodeKit ? getTierColor() : DEFAULT_RETIRED_COLOR;
    }
}
