package org.renvolin.redomod.modules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.setting.ChoiceSetting;
import org.renvolin.redomod.gui.setting.CycleSetting;
import org.renvolin.redomod.gui.setting.SectionSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.SwatchGridSetting;

/**
 * The mod menu's look: one accent gradient, an ambient effect and a glass opacity level.
 *
 * <p>The module is pinned to {@link Category#UTILITY} and reports no master toggle. Its
 * settings are split into a colors section (the accent presets and the effect) and a glass
 * section (the transparency choice).
 */
public class MenuStyleModule extends ModuleBase {

    /**
     * The accent preset palette. Each preset defines the accent gradient it stands for
     * ({@link #from} to {@link #to}).
     *
     * <p>Presets with an {@link #effect} are "anime" presets: while the effect choice is
     * {@link Effect#AUTO}, the preset's own effect is shown. Plain presets fall back to
     * {@link Effect#ORBS} in that case.
     */
    public enum Preset {
        GALAXY("galaxy", 0xA66BFF, 0xFF6EC7),
        OCEAN("ocean", 0x35C8FF, 0x3D6BFF),
        SUNSET("sunset", 0xFF8A3D, 0xFF4F8B),
        MINT("mint", 0x3DFFB0, 0x2FB8D8),
        CRIMSON("crimson", 0xFF3B4E, 0xFF8A3D),
        GOLD("gold", 0xFFD25A, 0xFF9A3D),
        MONO("mono", 0xE6E6EE, 0x8C8CA0),
        ROSE("rose", 0xFF9EC4, 0xC86BFF),
        LAVENDER("lavender", 0xC8A2FF, 0x7C8CFF),
        CHERRY("cherry", 0xFF4D6D, 0xFF9EB5),
        AURORA("aurora", 0x5CFFC8, 0xB05CFF),
        NEON("neon", 0x39FF14, 0x00E5FF),
        PEACH("peach", 0xFFB38A, 0xFF6F91),
        SKY("sky", 0x7FD4FF, 0x4F7BFF),
        LIME("lime", 0xC6FF3D, 0x3DDC97),
        BLOOD("blood", 0xFF2A2A, 0x9E0B2F),
        AMBER("amber", 0xFFC14D, 0xFF6A00),
        VOID("void", 0x9B5CFF, 0x4B1FA8),
        ICE("ice", 0xE8FBFF, 0x7FD4FF),
        SAKURA("sakura", 0xFFB7C5, 0xFF6F91),
        EMERALD("emerald", 0x50FFB1, 0x15B36B),
        CANDY("candy", 0xFF7AE5, 0x7AF0FF),
        TROPICAL("tropical", 0xFFE53D, 0x00D4B4),
        DUSK("dusk", 0xFF7E5F, 0x6A3DFF),
        BERRY("berry", 0xD63AFF, 0x9E1A6A),
        FLAMINGO("flamingo", 0xFFA3C7, 0xFF5E7E),
        GRAPE("grape", 0xC77DFF, 0x6A2BC0),
        MANGO("mango", 0xFFD166, 0xFF7B00),
        LAVA("lava", 0xFF9500, 0xD01010),
        JUNGLE("jungle", 0xA8E063, 0x2E9D52),
        COSMIC("cosmic", 0xFF61F6, 0x2BD2FF),
        STEEL("steel", 0xC8D2E0, 0x6B7A8F),
        HONEY("honey", 0xFFE38A, 0xF4A100),
        ELECTRIC("electric", 0xFFF200, 0x00A2FF),
        PASTEL("pastel", 0xFFC6E0, 0xA8E6FF),
        ARCTIC("arctic", 0xCFF6FF, 0x5EB8FF),
        /**
         * From here the presets use equal from and to, so they render as a flat colour rather than
         * a gradient.
         */
        RED("red", 0xFF4545, 0xFF4545),
        ORANGE("orange", 0xFF8C1A, 0xFF8C1A),
        YELLOW("yellow", 0xFFE135, 0xFFE135),
        GREEN("green", 0x3DDC5A, 0x3DDC5A),
        TEAL("teal", 0x1FC8B0, 0x1FC8B0),
        CYAN("cyan", 0x00C8FF, 0x00C8FF),
        BLUE("blue", 0x3D6BFF, 0x3D6BFF),
        PURPLE("purple", 0xA155FF, 0xA155FF),
        MAGENTA("magenta", 0xFF3DE8, 0xFF3DE8),
        PINK("pink", 0xFF7AC8, 0xFF7AC8),
        WHITE("white", 0xF4F4FA, 0xF4F4FA),
        /**
         * These presets carry an effect, which makes them the anime set. Their effect only shows
         * while the effect choice is AUTO.
         */
        SAKURA_DREAM("sakura_dream", 0xFFB7D5, 0xFF6F9C, Effect.SAKURA),
        TOKYO_NIGHT("tokyo_night", 0x7A5CFF, 0xFF3D9A, Effect.STARS),
        SPIRIT_FOREST("spirit_forest", 0x7CFFB2, 0x2FA38A, Effect.FIREFLIES),
        MOONLIT_SHRINE("moonlit_shrine", 0xC9D6FF, 0x6A7BFF, Effect.STARS),
        SHONEN_FLAME("shonen_flame", 0xFFB13D, 0xFF3D2E, Effect.EMBERS),
        KAWAII_POP("kawaii_pop", 0xFF9AE6, 0x9AD8FF, Effect.SAKURA),
        LOFI_SUNSET("lofi_sunset", 0xFFB085, 0xB06CFF, Effect.ORBS),
        WINTER_SPIRIT("winter_spirit", 0xE8F7FF, 0x8EC9FF, Effect.SNOW),
        CYBER_CITY("cyber_city", 0x00F0FF, 0xFF00C8, Effect.STARS),
        BLOOD_MOON("blood_moon", 0xFF3D5A, 0x7A0A2A, Effect.EMBERS),
        STARRY_SKY("starry_sky", 0x8FB8FF, 0xC79BFF, Effect.STARS),
        CHERRY_GARDEN("cherry_garden", 0xFF8FB8, 0xFFE0EC, Effect.SAKURA);

        private final String key;
        private final int from;
        private final int to;
        /**
         * The particle effect this preset implies, or {@code null} for a plain (non-anime)
         * preset.
         */
        @Nullable
        private final Effect effect;

        Preset(String key, int from, int to) {
            // A null effect is what marks a plain preset. It decides both which swatch grid the
            // preset appears in and whether AUTO falls back to ORBS.
            this(key, from, to, null);
        }

        Preset(String key, int from, int to, @Nullable Effect effect) {
            this.effect = effect;
            this.key = key;
            this.from = from;
            this.to = to;
        }

        public class_2561 getName() {
            // The translation key is built from the preset key, so renaming a key also changes the
            // lookup and breaks saved "preset" values.
            return class_2561.method_43471("redomod.module.menu_style.preset." + this.key);
        }
    }

    /**
     * The ambient particle effect. {@link #AUTO} follows the active accent preset
     * ({@link Preset#effect}); the rest force one look regardless of preset.
     */
    public enum Effect {
        AUTO, ORBS, SAKURA, STARS, SNOW, FIREFLIES, EMBERS, OFF
    }

    /**
     * This field is stored as a lowercase enum name. "auto" defers to the preset.
     */
    @JsonOption(name = "effect")
    private String effect = "auto";

    /**
     * This must match a Preset key. Anything else renders as GALAXY.
     */
    @JsonOption(name = "preset")
    private String preset = "galaxy";

    /** Glass level: 0 = more transparent, 1 = default, 2 = more opaque. */
    @JsonOption(name = "transparency")
    private int transparency = 1;

    /**
     * The favorite accent presets, as a comma-separated list of preset keys - a plain string
     * so it persists through the generic JSON saving.
     */
    @JsonOption(name = "favorites")
    private String favorites = "";

    /**
     * The {@link #favorites} string parsed into a set, or {@code null} when a fresh value
     * was loaded from JSON and not yet re-parsed.
     */
    @Nullable
    private Set<String> favoriteSet = null;

    public MenuStyleModule() {
        super(new ModuleData("menu_style"));
        // Not a GUI element; enabled from the start.
        this.getData().setGuiElement(false);
        // This module reports no master toggle, so it is switched on here and never gated off
        // through the settings.
        this.getData().setEnabled(true);
    }

    /** The live instance, or {@code null} if the module isn't registered. */
    @Nullable
    public static MenuStyleModule get() {
        // The cast throws ClassCastException if a module of another type is registered under
        // "menu_style".
        return (MenuStyleModule) RedoModside.getModule("menu_style");
    }

    @Override
    public Category getCategory() {
        return Category.UTILITY;
    }

    /** Rendering-only settings: no master toggle. */
    @Override
    public boolean hasMasterToggle() {
        return false;
    }

    /**
     * An unknown or renamed key silently falls back to GALAXY without rewriting the stored string.
     * This is a linear scan on every call, so accentFrom() and accentTo() each repeat it.
     */
    private Preset preset() {
        for (Preset p : Preset.values()) {
            if (p.key.equals(this.preset)) {
                return p;
            }
        }
        return Preset.GALAXY;
    }

    public int accentFrom() {
        return this.preset().from;
    }

    public int accentTo() {
        return this.preset().to;
    }

    public float opacity() {
        // This is a multiplier, not an alpha, so level 2 gives 1.16, which is above 1. Any other
        // stored int, for example -1 or 7 from hand-edited JSON, behaves as the default 1.0.
        return switch (this.transparency) {
            case 0 -> 0.72f;
            case 2 -> 1.16f;
            default -> 1.0f;
        };
    }

    /**
     * The effect actually shown: the chosen effect, or - for {@link Effect#AUTO} - the active
     * accent preset's own effect, falling back to {@link Effect#ORBS} for plain presets.
     */
    public Effect effect() {
        for (Effect e : Effect.values()) {
            // AUTO is skipped here, so "auto" and any unrecognised string fall through to the
            // preset's own effect. A stored value like "bogus" therefore acts exactly like AUTO.
            if (e.name().equalsIgnoreCase(this.effect) && e != Effect.AUTO) {
                return e;
            }
        }
        // Plain presets carry a null effect, so this is the only place ORBS is substituted for
        // them.
        Effect presetEffect = this.preset().effect;
        return presetEffect != null ? presetEffect : Effect.ORBS;
    }

    /** The raw effect choice for the settings cycle button - preserves {@link Effect#AUTO}. */
    private Effect effectChoice() {
        for (Effect e : Effect.values()) {
            // Unlike effect(), this keeps AUTO, so the cycle button shows what was chosen rather
            // than what is rendered.
            if (e.name().equalsIgnoreCase(this.effect)) {
                return e;
            }
        }
        return Effect.AUTO;
    }

    private Set<String> favoriteSet() {
        if (this.favoriteSet == null) {
            this.favoriteSet = new LinkedHashSet<>();
            // Splitting "" yields one empty element, which the blank check drops, so no favorites
            // means an empty set. " ocean , rose" becomes {ocean, rose}. Duplicates collapse, and
            // the LinkedHashSet keeps first-seen order, so rejoining preserves starring order.
            for (String key : this.favorites.split(",")) {
                if (!key.isBlank()) {
                    this.favoriteSet.add(key.trim());
                }
            }
        }
        return this.favoriteSet;
    }

    /** Whether the named preset is a favorite. */
    public boolean isFavorite(String key) {
        return this.favoriteSet().contains(key);
    }

    /** Adds the preset to the favorites, or removes it if it already was one. */
    public void toggleFavorite(String key) {
        Set<String> set = this.favoriteSet();
        // remove() returns false when the key was absent, which turns this into a toggle. The key
        // is neither trimmed nor checked against Preset, so any string can be stored.
        if (!set.remove(key)) {
            set.add(key);
        }
        // The string must be rewritten from the set, because only the string field is persisted.
        // Without this the cached set and the saved value would drift apart.
        this.favorites = String.join(",", set);
        StateStore.markDirty();
    }

    /** The favorited preset keys, in the order they were starred. */
    public List<String> getFavorites() {
        // This returns a copy, so callers cannot mutate the cached set behind the favorites
        // string.
        return new ArrayList<>(this.favoriteSet());
    }

    @Override
    protected void loadJson(JSONObject jsonObject) throws Exception {
        // The cache is cleared after super has loaded the new favorites string. Clearing it before
        // would let a read in between re-parse the old value.
        super.loadJson(jsonObject);
        // The field was just parsed from a fresh string - re-parse lazily on next read.
        this.favoriteSet = null;
    }

    @Override
    public List<Setting> buildSettings() {
        // Both swatch grids share the same getter and setter over one preset field. Picking a
        // swatch in either grid therefore deselects the other grid, and the two grids are split
        // only by whether effect is null.
        return List.of(
                new SectionSetting(class_2561.method_43471("redomod.module.menu_style.colors")),
                // The full palette - every preset that carries no anime effect.
                new SwatchGridSetting<>(
                        class_2561.method_43471("redomod.module.menu_style.preset"),
                        Arrays.stream(Preset.values()).filter(p -> p.effect == null).toList(),
                        Preset::getName,
                        p -> new int[]{p.from, p.to},
                        this::preset,
                        p -> this.preset = p.key),
                // The anime set - each carries an effect, shown while the effect choice is AUTO.
                new SwatchGridSetting<>(
                        class_2561.method_43471("redomod.module.menu_style.anime"),
                        Arrays.stream(Preset.values()).filter(p -> p.effect != null).toList(),
                        Preset::getName,
                        p -> new int[]{p.from, p.to},
                        this::preset,
                        p -> this.preset = p.key),
                new CycleSetting<>(
                        class_2561.method_43471("redomod.module.menu_style.effect"),
                        class_2561.method_43471("redomod.module.menu_style.effect.description"),
                        List.of(Effect.values()),
                        e -> class_2561.method_43471(
                                "redomod.module.menu_style.effect." + e.name().toLowerCase()),
                        null,
                        this::effectChoice,
                        e -> this.effect = e.name().toLowerCase()),
                new SectionSetting(class_2561.method_43471("redomod.module.menu_style.glass")),
                new ChoiceSetting<>(
                        class_2561.method_43471("redomod.module.menu_style.transparency"),
                        class_2561.method_43471("redomod.module.menu_style.transparency.description"),
                        List.of(0, 1, 2),
                        level -> class_2561.method_43471(
                                "redomod.module.menu_style.transparency." + level),
                        () -> this.transparency,
                        level -> this.transparency = level)
        );
    }
}
