/*
 * Calls the name-rewriting statics directly after one client start, and sets up name_changer,
 * larp_tier, custom_rank and name_color the way a user would: it pulls the setter or action that a
 * settings row holds and calls it. Before each test, every module reloads the JSON it saved right
 * after start, so settings made by one test do not leak into the next. Results are checked as the
 * joined string and also as styled runs with their colour, bold flag and font id, so a right
 * string with a wrong style still fails.
 */
package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.gui.setting.FieldRowSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.modules.ModuleBase;
import org.renvolin.redomod.modules.NameChangerModule;
import org.renvolin.redomod.modules.NameColorModule;

/** Jobs 9-12 through the statics the name hooks call, with the modules set up through their settings pages. */
class NameHooksTest {
    @TempDir static Path dir;
    static class_310 client;
    /**
     * Each module's settings as they stood at start, keyed by id; reset() loads them back before
     * every test.
     */
    static final Map<String, JSONObject> defaults = new HashMap<>();
    static final String[] IDS = {"name_changer", "larp_tier", "custom_rank", "name_color"};

    record Part(String s, Integer color, Boolean bold, String font) {}

    @BeforeAll static void start() throws Exception {
        client = Launcher.start("Tester", dir);
        for (String id : IDS) defaults.put(id, mod(id).saveJson());
    }

    @BeforeEach void reset() throws Exception {
        // Reloading the start-time snapshot undoes the setter calls and setOn changes of the
        // previous test.
        for (String id : IDS) mod(id).load(defaults.get(id), new JSONObject());
    }

    static ModuleBase mod(String id) { return RedoModside.getModule(id); }

    /**
     * Walks from the runtime class up through its superclasses and returns the first declared
     * field with this name, so private fields of a base class are found too. The
     * NoSuchFieldException is rethrown only once Object itself lacks the field.
     */
    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) throw e;
            }
    }

    /** What the settings page's control for row {@code row} does when the user picks {@code v}. */
    @SuppressWarnings("unchecked")
    static void set(String id, int row, Object v) throws Exception {
        // The page is rebuilt on each call and the row's setter is read by reflection. Integer
        // rows hold an IntConsumer, which needs the value unboxed; any other row's setter is cast
        // to a Consumer of Object.
        Object setter = field(mod(id).buildSettings().get(row), "setter");
        if (setter instanceof IntConsumer ic) ic.accept((Integer) v);
        else ((Consumer<Object>) setter).accept(v);
    }

    @SuppressWarnings("unchecked")
    static void addRow(String player, String shown) throws Exception {
        ((Runnable) field(mod("name_changer").buildSettings().getLast(), "action")).run();
        // The last row's action has just run. The page is rebuilt, and the row second from the end
        // is taken as the new one: field 0 is the player name to match and field 1 is the name to
        // show.
        List<Setting> page = mod("name_changer").buildSettings();
        var fields = (List<FieldRowSetting.Field>) field(page.get(page.size() - 2), "fields");
        fields.get(0).setter().accept(player);
        fields.get(1).setter().accept(shown);
    }

    /**
     * Flattens styled text into runs through its visitor. Each callback gives a style and a
     * string, and returning empty lets the visit go on. A font is recorded only when it is the
     * kind that carries an id; otherwise it is null.
     */
    static List<Part> parts(class_2561 t) {
        List<Part> out = new ArrayList<>();
        t.method_27658((st, s) -> {
            out.add(new Part(s, st.color(), st.bold(), st.font() instanceof class_11719.class_11721 f ? f.id().toString() : null));
            return Optional.empty();
        }, class_2583.field_24360);
        return out;
    }

    /**
     * Returns the first run whose string is exactly s, and throws if there is none, so a missing
     * run fails the test.
     */
    static Part part(class_2561 t, String s) {
        return parts(t).stream().filter(p -> p.s.equals(s)).findFirst().orElseThrow();
    }

    static class_2561 lit(String s, int color) { return class_2561.method_43470(s).method_54663(color); }

    /** The local player's display name as PlayerEntityMixin returns it (and the own tab entry). */
    static class_2561 display(class_2561 name) { return RenvoLinHelper.prependLarpTier(NameChangerModule.apply(name)); }

    /**
     * A name that already carries a real rank as its own coloured run ahead of the player name,
     * used to see that rank replaced or cut.
     */
    static class_2561 realRankName() { return class_2561.method_43473().method_10852(lit("[MVP] ", 0xFFAA00)).method_10852(lit("Tester", 0xFFFFFF)); }

    @Test void job9NameChangerRenamesOwnAndListedNames() throws Exception {
        set("name_changer", 1, "&cRenvo");
        // Row 1 set just before this is the shown name for the local player. The &c in it comes
        // out as §c, as the expected string shows.
        addRow("Steve", "&aBuilder");
        assertTrue(mod("name_changer").isOn());
        class_2561 line = NameChangerModule.apply(lit("<Tester> hi Steve", 0xFFFF55));
        assertEquals("<§cRenvo> hi §aBuilder", line.getString());
        // The renamed parts take the line's colour, so every run is still 0xFFFF55.
        assertTrue(parts(line).stream().allMatch(p -> p.color == 0xFFFF55));
        // With the module off, apply returns the line unchanged even though rows are set.
        mod("name_changer").setOn(false);
        assertEquals("<Tester> hi Steve", NameChangerModule.apply(lit("<Tester> hi Steve", 0)).getString());
    }

    @Test void namesMatchWholeWordsCaseInsensitiveLongestFirstAfterColourCodes() throws Exception {
        addRow("Bob", "X");
        addRow("Bob Jr", "&lY");
        addRow("Tester", "Other");
        set("name_changer", 1, "Me");
        // BOB matches Bob regardless of case, and "bob jr" takes the longer Bob Jr row rather than
        // X plus " jr". Bobby, xbob and bob_2 are left alone because the name is not a whole word
        // there. TESTER is matched after its §e code, and the own-name setting wins over the
        // Tester row, which would have given Other.
        assertEquals("X, §lY, Bobby, xbob, bob_2, §eMe!",
                NameChangerModule.apply(class_2561.method_43470("BOB, bob jr, Bobby, xbob, bob_2, §eTESTER!")).getString());
    }

    @Test void job10TierTagGoesBeforeOwnLineOnce() throws Exception {
        // The four rows set after this switch give a kit icon, an (R) part and the tier text LT3,
        // as the run checks below read back.
        mod("larp_tier").setOn(true);
        set("larp_tier", 1, "Sword");
        set("larp_tier", 2, 3);
        set("larp_tier", 3, false);
        set("larp_tier", 4, true);
        class_2561 line = RenvoLinHelper.prependLarpTier(class_2561.method_43470("<Tester> hi"));
        assertEquals("\uF005 (R) LT3 | <Tester> hi", line.getString());
        // Prepending to a line that already has the tag leaves it as it is, so the tag appears
        // once.
        assertEquals(line.getString(), RenvoLinHelper.prependLarpTier(line).getString());
        List<Part> p = parts(line);
        assertEquals(new Part("\uF005", null, null, "larpmod:kit_icons"), p.get(0));
        assertEquals(new Part("(R) ", 0xA2D6FF, null, "minecraft:default"), p.get(2));
        assertEquals(new Part("LT3", 0xFE9800, null, "minecraft:default"), p.get(3));
        assertEquals(new Part(" | ", 0xAAAAAA, null, null), p.get(4));
    }

    @Test void tierColoursCustomPerTierAndLegacyStyle() throws Exception {
        // Row 6 on makes row 7's colour paint the default HT1 tag while (R) keeps its own default
        // colour. Row 8 then repaints (R), and moving to tier 2 shows that tier 2 keeps a
        // separate, unchanged colour.
        mod("larp_tier").setOn(true);
        set("larp_tier", 4, true);
        set("larp_tier", 6, true);
        set("larp_tier", 7, 0x123456);
        class_2561 tag = RenvoLinHelper.prependLarpTier(class_2561.method_43470("Tester"));
        assertEquals(0x123456, part(tag, "HT1").color);
        assertEquals(0xA2D6FF, part(tag, "(R) ").color);
        set("larp_tier", 8, 0x00FF00);
        set("larp_tier", 2, 2);
        tag = RenvoLinHelper.prependLarpTier(class_2561.method_43470("Tester"));
        assertEquals(0x00FF00, part(tag, "(R) ").color);
        assertEquals(0xC4D3E7, part(tag, "HT2").color);
        set("larp_tier", 6, false);
        set("larp_tier", 5, true);
        // With row 6 off and row 5 on, the tag takes the other style: a star glyph, R joined
        // straight onto HT2, and R drawn in the tier's colour.
        tag = RenvoLinHelper.prependLarpTier(class_2561.method_43470("Tester"));
        assertEquals("\u2726 RHT2 | Tester", tag.getString());
        assertEquals(new Part("\u2726", 0xFB53FB, null, "minecraft:default"), parts(tag).get(0));
        assertEquals(0xC4D3E7, part(tag, "R").color);
    }

    @Test void job11CustomRankReplacesRealRankOnce() throws Exception {
        mod("custom_rank").setOn(true);
        set("custom_rank", 1, "VIP");
        set("custom_rank", 2, 0xFF5555);
        // Rows 1 and 2, set before this, give the custom rank text and colour. The real [MVP] run
        // is replaced by a bold [VIP], and running display again on the result does not stack a
        // second rank.
        class_2561 shown = display(realRankName());
        assertEquals("[VIP] Tester", shown.getString());
        assertEquals(List.of(new Part("[VIP]", 0xFF5555, true, null), new Part(" ", null, null, null),
                new Part("Tester", 0xFFFFFF, null, null)), parts(shown));
        assertEquals("[VIP] Tester", display(shown).getString());
    }

    @Test void rankOptionsAndRealRankCutBeforeOwnName() throws Exception {
        mod("custom_rank").setOn(true);
        mod("larp_tier").setOn(true);
        // The real [MVP] inside the chat brackets is cut, the default custom rank [MVP+] goes in
        // its place, and the tier tag is put before the whole line.
        assertEquals("\uF001 HT1 | [MVP+] <Tester> hi",
                RenvoLinHelper.prependLarpTier(class_2561.method_43470("<[MVP] Tester> hi")).getString());
        // A colour code and a space before the own name still count as the name's start, so the
        // rank is inserted ahead of the code.
        assertEquals("\uF001 HT1 | [MVP+] §a Tester", display(class_2561.method_43470("§a Tester")).getString());
        set("name_changer", 1, "&cRenvo");
        // After renaming, the real rank in front of the shown name is cut and only the custom rank
        // remains.
        assertEquals("\uF001 HT1 | [MVP+] §cRenvo", display(realRankName()).getString());
        mod("larp_tier").setOn(false);
        set("custom_rank", 3, false);
        set("custom_rank", 4, false);
        set("custom_rank", 5, false);
        // With rows 3 to 5 off, the custom rank loses its brackets and bold, and the real [MVP] is
        // no longer cut.
        class_2561 shown = display(realRankName());
        assertEquals("MVP+ [MVP] §cRenvo", shown.getString());
        assertEquals(new Part("MVP+", 0x55FFFF, false, null), parts(shown).get(0));
        set("custom_rank", 1, " ");
        // A rank of only a space gives no custom rank at all and leaves the real one.
        assertEquals("[MVP] §cRenvo", display(realRankName()).getString());
    }

    @Test void job12NameColourPaintsOwnNameThroughNameChanger() throws Exception {
        mod("name_color").setOn(true);
        set("name_color", 1, NameColorModule.Look.FIRE);
        set("name_color", 3, true);
        // The Fire look with row 3 on splits the own name into one bold run per letter. The colour
        // runs from 0xFFE15A at the first letter to 0xFF3B30 at the sixth, and the rest of the
        // line stays one unstyled run.
        class_2561 line = NameChangerModule.apply(class_2561.method_43470("Tester joined"));
        assertEquals("Tester joined", line.getString());
        List<Part> p = parts(line);
        assertEquals(new Part("T", 0xFFE15A, true, null), p.get(0));
        assertEquals(new Part("e", 0xFFBF51, true, null), p.get(1));
        assertEquals(new Part("r", 0xFF3B30, true, null), p.get(5));
        assertEquals(new Part(" joined", null, null, null), p.get(6));
    }

    @Test void nameColourSolidOnShownNameWithoutCodesAndOffAgain() throws Exception {
        mod("name_color").setOn(true);
        set("name_color", 2, false);
        set("name_changer", 1, "&cRen");
        // Row 2 off gives one solid colour on the name shown by name_changer, still split per
        // letter. Here the &c is dropped from the string, unlike in the test where name_color is
        // off.
        class_2561 line = NameChangerModule.apply(class_2561.method_43470("hi TESTER"));
        assertEquals("hi Ren", line.getString());
        assertEquals(List.of(new Part("hi ", null, null, null), new Part("R", 0xC08BFF, false, null),
                new Part("e", 0xC08BFF, false, null), new Part("n", 0xC08BFF, false, null)), parts(line));
        mod("name_changer").setOn(false);
        mod("name_color").setOn(false);
        class_2561 plain = class_2561.method_43470("hi Tester");
        // With both modules off, apply hands back the very same object.
        assertSame(plain, NameChangerModule.apply(plain));
    }

    @Test void previewFlagClearedWhenPreviewRenderFails() {
        GameInput.joinWorld();
        RenvoLinHelper.drawPlayer(Launcher.frame(), 100, 100, 0f, 0f, 0f, 0f, 0f, player -> {});
        // However the preview render ends, the flag that suppresses the display-name override must
        // read false afterwards.
        assertFalse(RenvoLinHelper.suppressDisplayNameOverrideForPreview);
    }
}
