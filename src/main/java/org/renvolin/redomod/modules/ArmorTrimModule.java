/*
 * Keeps a separate trim setup for the diamond and netherite sets and swaps trimmed copies of
 * armour stacks into a player render state. Each pattern and material pair is looked up in the
 * entity's registries, and the results are cached per registries object. The settings page edits
 * one set at a time, picked by editingSet, and each pattern or material edit may switch the module
 * on. The preview works in two steps: the preview's render modifier raises a static flag, then the
 * next apply call clears it and fills the state with the edited set's armour before trimming.
 * Setups are stored under a sets JSON object, and two older save shapes are still read.
 */
package org.renvolin.redomod.modules;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.class_10034;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;
import org.renvolin.redomod.RenvoLinHelper;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.PlayerPreview;
import org.renvolin.redomod.gui.setting.ChoiceSetting;
import org.renvolin.redomod.gui.setting.CycleSetting;
import org.renvolin.redomod.gui.setting.SectionSetting;
import org.renvolin.redomod.gui.setting.Setting;

/**
 * Puts armor trims on diamond and netherite armor, one trim for the whole set or<br>
 * a different trim for each piece. Each armor set keeps its own setup.
 */
public class ArmorTrimModule extends ModuleBase {
    /**
     * Sentinel pattern meaning no trim: trimmed and enableIfTrimmed treat it as unset, and loading
     * falls back to it for any pattern id not in PATTERNS.
     */
    public static final String NONE = "none";

    // Pattern and material ids offered in the menu. An id the registry does not hold
    // resolves to nothing in getTrim and the piece simply renders untrimmed.
    public static final List<String> PATTERNS = List.of(
            NONE, "sentry", "dune", "coast", "wild", "ward", "eye", "vex", "tide",
            "snout", "rib", "spire", "wayfinder", "shaper", "silence", "raiser", "host",
            "flow", "bolt");
    /**
     * readChoice and the old-save path accept only ids in this list and fall back to amethyst, so
     * it also bounds what a loaded save can hold.
     */
    public static final List<String> MATERIALS = List.of(
            "amethyst", "quartz", "iron", "netherite", "redstone", "copper", "gold",
            "emerald", "diamond", "lapis", "resin");

    /**
     * Each key is the translation suffix, the JSON key under sets, and the value the set chooser
     * writes into editingSet.
     */
    public enum ArmorSet {
        DIAMOND("diamond"), NETHERITE("netherite");

        private final String key;

        ArmorSet(String key) {
            this.key = key;
        }

        public class_2561 getName() {
            return class_2561.method_43471("redomod.module.armor_trims.set." + key);
        }

        /**
         * The set a stack belongs to, matched by item id.
         */
        @Nullable
        static ArmorSet of(class_1799 stack) {
            // Matches on the prefix of the item id, so any item whose id starts with diamond_ or
            // netherite_ counts; trimmed only calls this after the equippable check.
            String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
            if (path.startsWith("diamond_")) return DIAMOND;
            if (path.startsWith("netherite_")) return NETHERITE;
            return null;
        }
    }

    /**
     * An armour slot, for the per-piece menu and for deciding which choice applies to a stack.
     */
    public enum Piece {
        /**
         * Each key is the translation suffix and also the JSON key for that piece's choice inside
         * a saved set.
         */
        HEAD("helmet"), CHEST("chestplate"), LEGS("leggings"), FEET("boots");

        private final String key;

        Piece(String key) {
            this.key = key;
        }

        public class_2561 getName() {
            return class_2561.method_43471("redomod.module.armor_trims." + key);
        }
    }

    /**
     * A pattern and material pair.
     */
    private static final class Choice {
        /**
         * These defaults (no pattern, amethyst) are the same fallbacks readChoice uses.
         */
        private String pattern = NONE;
        private String material = "amethyst";
    }

    /**
     * One set's trim setup: a whole-set trim, or a trim per piece, chosen by {@code perPiece}.
     */
    private static final class Setup {
        /**
         * While false, get returns whole for every piece, but the per-piece choices are kept and
         * still saved.
         */
        private boolean perPiece = false;
        private final Choice whole = new Choice();
        private final Map<Piece, Choice> pieces = new EnumMap<>(Piece.class);

        /**
         * Filling all four pieces up front means pieces.get never yields null anywhere in this
         * class.
         */
        private Setup() {
            for (Piece piece : Piece.values())
                pieces.put(piece, new Choice());
        }

        private Choice get(Piece piece) {
            return perPiece ? pieces.get(piece) : whole;
        }
    }

    /**
     * One Setup per ArmorSet, created in the constructor and never replaced; loadJson changes the
     * existing objects in place.
     */
    private final Map<ArmorSet, Setup> setups = new EnumMap<>(ArmorSet.class);

    /**
     * Only the exact string netherite selects the netherite set; editing() and loadJson read every
     * other value as diamond.
     */
    @JsonOption(name = "editing_set")
    private String editingSet = "diamond";

    /**
     * Static so the preview modifier and the static apply can share it; it stays raised until the
     * next apply call clears it.
     */
    private static boolean previewRequested = false;
    /**
     * Keyed by pattern and material joined with a bar; null values are stored too, so an id the
     * registries lack is looked up only once.
     */
    private final Map<String, class_8053> trimCache = new HashMap<>();
    /**
     * Compared by identity in getTrim; a different registries object empties trimCache.
     */
    @Nullable
    private class_5455 cachedRegistries = null;

    public ArmorTrimModule() {
        super(new ModuleData("armor_trims"));
        getData().setGuiElement(false);
        for (ArmorSet set : ArmorSet.values())
            setups.put(set, new Setup());
    }

    @Override
    public Category getCategory() {
        return Category.APPEARANCE;
    }

    private ArmorSet editing() {
        return "netherite".equals(editingSet) ? ArmorSet.NETHERITE : ArmorSet.DIAMOND;
    }

    private Setup setup() {
        return setups.get(editing());
    }

    /**
     * @return {@code true} while the player being drawn is the one the preview flagged.
     */
    public static boolean isPreviewRender() {
        // Both flags must hold, so a raised previewRequested alone does not make an ordinary
        // player render count as the preview.
        return previewRequested
                && RenvoLinHelper.suppressDisplayNameOverrideForPreview;
    }

    /**
     * Trims the armour in a render state. For the preview, the edited set's armour is
     * put in first.
     */
    public static void apply(class_1309 entity, class_10034 state) {
        // Nothing happens if the registered armor_trims module is missing or is not this class.
        if (!(RedoModside.getModule("armor_trims") instanceof ArmorTrimModule module))
            return;

        // Check the flag before anything can bail, or it stays set until some unrelated
        // player render spends it.
        boolean preview = isPreviewRender();
        previewRequested = false;

        // The preview replaces all four slots with fresh armour, so it shows the edited set
        // whatever the drawn player actually wears.
        if (preview) {
            // The preview draws the currently edited set regardless of enabled.
            ArmorSet set = module.editing();
            state.field_55309 = previewStack(set, Piece.HEAD);
            state.field_53418 = previewStack(set, Piece.CHEST);
            state.field_53419 = previewStack(set, Piece.LEGS);
            state.field_53420 = previewStack(set, Piece.FEET);
        } else if (!module.getData().isEnabled()) {
            return;
        }

        // The same registries object is passed for all four slots, so getTrim rebuilds its cache
        // at most once per call.
        class_5455 registries = entity.method_56673();
        // Each slot passes its own Piece; with per-piece mode on, the state's head slot takes the
        // HEAD choice no matter what item sits there.
        state.field_55309 = module.trimmed(registries, state.field_55309, Piece.HEAD);
        state.field_53418 = module.trimmed(registries, state.field_53418, Piece.CHEST);
        state.field_53419 = module.trimmed(registries, state.field_53419, Piece.LEGS);
        state.field_53420 = module.trimmed(registries, state.field_53420, Piece.FEET);
    }

    /**
     * The armour item of the given set for a piece, with the glint forced on.
     */
    private static class_1799 previewStack(ArmorSet set, Piece piece) {
        boolean netherite = set == ArmorSet.NETHERITE;
        // Each piece maps to one fixed item per set; the switch covers every Piece value, so no
        // default branch is needed.
        class_1792 item = switch (piece) {
            case HEAD -> netherite ? class_1802.field_22027 : class_1802.field_8805;
            case CHEST -> netherite ? class_1802.field_22028 : class_1802.field_8058;
            case LEGS -> netherite ? class_1802.field_22029 : class_1802.field_8348;
            case FEET -> netherite ? class_1802.field_22030 : class_1802.field_8285;
        };
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49641, true);
        return stack;
    }

    /**
     * Sets a piece's trim, or returns it untouched. Anything that is not equippable<br>
     * diamond or netherite armour, has no trim chosen, names a trim the registries<br>
     * do not hold, or already carries that trim, comes back exactly as it was.
     */
    private class_1799 trimmed(class_5455 registries, class_1799 stack, Piece piece) {
        // A null, empty or non-equippable stack is returned unchanged before any id lookup.
        if (stack == null || stack.method_7960() || !stack.method_57826(class_9334.field_54196))
            return stack;

        ArmorSet set = ArmorSet.of(stack);
        if (set == null)
            return stack;

        // The choice comes from the setup of the stack's own set, not the edited set, so someone
        // wearing diamond boots with a netherite chestplate gets each piece trimmed from its own
        // set's setup.
        Choice choice = setups.get(set).get(piece);
        if (NONE.equals(choice.pattern))
            return stack;

        class_8053 trim = getTrim(registries, choice.pattern, choice.material);
        // If the stack already carries an equal trim it is returned as is, so no new stack is made
        // for each render.
        if (trim == null || trim.equals(stack.method_58694(class_9334.field_49607)))
            return stack;

        // The trim is set on the result of method_7972, and that result is what goes into the
        // render state; the incoming stack is not written to here.
        class_1799 copy = stack.method_7972();
        copy.method_57379(class_9334.field_49607, trim);
        return copy;
    }

    /**
     * A trim, resolved and cached, or {@code null} for an unknown id. The cache is<br>
     * dropped whenever the registries change.
     */
    @Nullable
    private class_8053 getTrim(class_5455 registries, String pattern, String material) {
        // Compares by reference, not by content: any new registries object clears every cached
        // trim.
        if (registries != cachedRegistries) {
            cachedRegistries = registries;
            trimCache.clear();
        }

        // For example, ward and gold give the key ward|gold.
        String key = pattern + "|" + material;
        // Uses containsKey rather than a null check on get, so a cached null counts as a hit and
        // is returned without another lookup.
        if (trimCache.containsKey(key))
            return trimCache.get(key);

        class_8053 trim = null;
        // An exception during lookup returns null without caching, so that pair is tried again on
        // the next call.
        try {
            Optional<? extends class_6880<class_8056>> patternHolder = registries
                    .method_30530(class_7924.field_42082)
                    .method_46746(class_5321.method_29179(class_7924.field_42082,
                            class_2960.method_60656(pattern)));
            Optional<? extends class_6880<class_8054>> materialHolder = registries
                    .method_30530(class_7924.field_42083)
                    .method_46746(class_5321.method_29179(class_7924.field_42083,
                            class_2960.method_60656(material)));

            // A trim is built only when both the pattern and the material resolve; otherwise null
            // is cached for this key.
            if (patternHolder.isPresent() && materialHolder.isPresent())
                trim = new class_8053(materialHolder.get(), patternHolder.get());
        } catch (Exception e) {
            return null;
        }

        trimCache.put(key, trim);
        return trim;
    }

    private static class_2561 patternName(String pattern) {
        // NONE has its own translation key; every other pattern is looked up under the pattern
        // prefix.
        return class_2561.method_43471(NONE.equals(pattern)
                ? "redomod.module.armor_trims.none"
                : "redomod.module.armor_trims.pattern." + pattern);
    }

    private static class_2561 materialName(String material) {
        return class_2561.method_43471("redomod.module.armor_trims.material." + material);
    }

    /**
     * A material's colour, for the swatch next to its name.
     */
    private static int materialColor(String material) {
        // Any material not in this switch gets white.
        return switch (material) {
            case "amethyst" -> 0x9A5CC6;
            case "quartz" -> 0xE3D4C4;
            case "iron" -> 0xECECEC;
            case "netherite" -> 0x625859;
            case "redstone" -> 0xBD2008;
            case "copper" -> 0xB4684D;
            case "gold" -> 0xDEB12D;
            case "emerald" -> 0x11A036;
            case "diamond" -> 0x6EECD2;
            case "lapis" -> 0x416E97;
            case "resin" -> 0xFC7812;
            default -> 0xFFFFFF;
        };
    }

    /**
     * The choice is a Supplier, so each row fetches the Choice through setup() whenever it reads
     * or writes, and every write then runs enableIfTrimmed.
     */
    private void addTrimRows(List<Setting> settings, Supplier<Choice> choice,
                             @Nullable class_2561 patternDescription) {
        settings.add(new CycleSetting<>(
                class_2561.method_43471("redomod.module.armor_trims.pattern"),
                patternDescription, PATTERNS, ArmorTrimModule::patternName, null,
                () -> choice.get().pattern, pattern -> {
            choice.get().pattern = pattern;
            enableIfTrimmed();
        }));
        settings.add(new CycleSetting<>(
                class_2561.method_43471("redomod.module.armor_trims.material"),
                class_2561.method_43471("redomod.module.armor_trims.material.description"),
                MATERIALS, ArmorTrimModule::materialName, ArmorTrimModule::materialColor,
                () -> choice.get().material, material -> {
            choice.get().material = material;
            enableIfTrimmed();
        }));
    }

    @Override
    public List<Setting> buildSettings() {
        List<Setting> settings = new ArrayList<>();

        // Changing the edited set rebuilds the page so the mode and trim rows show that set's
        // setup.
        settings.add(new ChoiceSetting<>(
                class_2561.method_43471("redomod.module.armor_trims.set"),
                class_2561.method_43471("redomod.module.armor_trims.set.description"),
                List.of(ArmorSet.values()), ArmorSet::getName, this::editing,
                value -> editingSet = value.key)
                .rebuildsPage());

        settings.add(new ChoiceSetting<>(
                class_2561.method_43471("redomod.module.armor_trims.mode"),
                class_2561.method_43471("redomod.module.armor_trims.mode.description"),
                List.of(false, true),
                value -> class_2561.method_43471(value
                        ? "redomod.module.armor_trims.mode.each"
                        : "redomod.module.armor_trims.mode.whole"),
                () -> setup().perPiece,
                value -> {
                    Setup setup = setup();
                    // Switching to per piece copies the whole-set choice into every
                    // piece, so nothing visibly changes until the user touches a row.
                    if (value && !setup.perPiece) {
                        for (Piece piece : Piece.values()) {
                            setup.pieces.get(piece).pattern = setup.whole.pattern;
                            setup.pieces.get(piece).material = setup.whole.material;
                        }
                    }
                    // Switching back to whole-set mode only flips the flag: the per-piece choices
                    // stay stored, and the whole-set choice keeps whatever it held before.
                    setup.perPiece = value;
                })
                .rebuildsPage());

        // Whole-set mode shows one pair of rows with a pattern description; per-piece mode shows a
        // section per piece with no description.
        if (!setup().perPiece) {
            settings.add(new SectionSetting(
                    class_2561.method_43471("redomod.module.armor_trims.whole_set")));
            addTrimRows(settings, () -> setup().whole,
                    class_2561.method_43471("redomod.module.armor_trims.pattern.description"));
        } else {
            for (Piece piece : Piece.values()) {
                settings.add(new SectionSetting(piece.getName()));
                // Each lambda captures its own piece, so the four sections edit four different
                // choices.
                addTrimRows(settings, () -> setup().pieces.get(piece), null);
            }
        }

        return settings;
    }

    /**
     * Turns the module on once any setup has a pattern chosen. Never switches it off.
     */
    private void enableIfTrimmed() {
        // Returns at once when already enabled.
        if (getData().isEnabled())
            return;

        // Every setup is checked, not just the edited one, and hidden per-piece choices count too:
        // with whole set to none and per-piece off, a leftover HEAD pattern of ward still enables
        // the module.
        for (Setup setup : setups.values()) {
            if (!NONE.equals(setup.whole.pattern)) {
                getData().setEnabled(true);
                return;
            }
            for (Choice choice : setup.pieces.values()) {
                if (!NONE.equals(choice.pattern)) {
                    getData().setEnabled(true);
                    return;
                }
            }
        }
    }

    /**
     * Flags the preview's player render so {@link #apply} shows the edited set.
     */
    @Override
    public PlayerPreview getPlayerPreview() {
        return new PlayerPreview() {
            @Override
            public boolean showBack() {
                return false;
            }

            @Override
            public RenvoLinHelper.PlayerRenderModifier modifier() {
                // The modifier only raises the flag; apply reads it and clears it on the next
                // render that reaches it.
                return entity -> previewRequested = true;
            }
        };
    }

    /**
     * A missing object leaves the choice as it was; a present object with absent or unknown values
     * resets them to none and amethyst.
     */
    private static void readChoice(@Nullable JSONObject object, Choice choice) {
        if (object == null)
            return;
        String pattern = object.optString("pattern", NONE);
        String material = object.optString("material", "amethyst");
        choice.pattern = PATTERNS.contains(pattern) ? pattern : NONE;
        choice.material = MATERIALS.contains(material) ? material : "amethyst";
    }

    /**
     * Values are written as they are, without checks; reading them back goes through readChoice's
     * checks.
     */
    private static JSONObject writeChoice(Choice choice) throws Exception {
        JSONObject object = new JSONObject();
        object.put("pattern", choice.pattern);
        object.put("material", choice.material);
        return object;
    }

    @Override
    protected void loadJson(JSONObject jsonObject) throws Exception {
        super.loadJson(jsonObject);

        // Runs after super.loadJson, so any value other than netherite, such as gold, ends up as
        // diamond.
        if (!"netherite".equals(editingSet))
            editingSet = "diamond";

        // Three save shapes are handled: a sets object with whole choices, a sets object with
        // pieces only, and a top-level pattern and material.
        JSONObject sets = jsonObject.optJSONObject("sets");
        if (sets != null) {
            for (ArmorSet set : ArmorSet.values()) {
                JSONObject saved = sets.optJSONObject(set.key);
                // A set missing from the saved object keeps its current setup.
                if (saved == null)
                    continue;
                Setup setup = setups.get(set);
                for (Piece piece : Piece.values())
                    readChoice(saved.optJSONObject(piece.key), setup.pieces.get(piece));

                // This is the shape saveJson writes; a missing per_piece flag means whole-set
                // mode.
                if (saved.has("whole")) {
                    readChoice(saved.optJSONObject("whole"), setup.whole);
                    setup.perPiece = saved.optBoolean("per_piece", false);
                } else {
                    // A save without a whole-set choice: identical pieces collapse into
                    // the whole-set choice, differing ones keep the per-piece layout.
                    Choice head = setup.pieces.get(Piece.HEAD);
                    // Example: if all four pieces are sentry with gold, whole becomes sentry with
                    // gold and per-piece mode stays off; if the boots differ, whole still takes
                    // the head's choice but per-piece mode turns on.
                    boolean uniform = setup.pieces.values().stream().allMatch(choice ->
                            choice.pattern.equals(head.pattern)
                                    && choice.material.equals(head.material));
                    setup.whole.pattern = head.pattern;
                    setup.whole.material = head.material;
                    setup.perPiece = !uniform;
                }
            }
            // The return keeps the old single-trim fallback below from overwriting a loaded sets
            // object.
            return;
        }

        // An older save with a single pattern/material applied to every set.
        String pattern = jsonObject.optString("pattern", "");
        // A missing, unknown or none pattern leaves every setup as it was.
        if (!PATTERNS.contains(pattern) || NONE.equals(pattern))
            return;
        String material = jsonObject.optString("material", "amethyst");
        // The one saved trim goes into the whole-set choice of both sets; perPiece is left
        // untouched.
        for (Setup setup : setups.values()) {
            setup.whole.pattern = pattern;
            setup.whole.material = MATERIALS.contains(material) ? material : "amethyst";
        }
    }

    @Override
    public JSONObject saveJson() throws Exception {
        // Every set is written in full, with per_piece, whole and all four pieces, so loading it
        // back takes the has("whole") branch.
        JSONObject jsonObject = super.saveJson();

        JSONObject sets = new JSONObject();
        for (ArmorSet set : ArmorSet.values()) {
            Setup setup = setups.get(set);
            JSONObject object = new JSONObject();
            object.put("per_piece", setup.perPiece);
            object.put("whole", writeChoice(setup.whole));
            for (Piece piece : Piece.values())
                object.put(piece.key, writeChoice(setup.pieces.get(piece)));
            sets.put(set.key, object);
        }
        jsonObject.put("sets", sets);

        return jsonObject;
    }
}
