/*
 * Exercises the armour trim, custom shield, glint colour and menu style modules by clicking
 * through their settings pages and reading results back through RenderHooks.afterBipedState,
 * CustomShieldModule.customize, the glint textures and the menu's drawn panel. One client, world
 * and player are made once in start and shared by every test. The tests run in a fixed order
 * because each depends on settings left by earlier ones: order 5 loads saves over what orders 1 to
 * 4 chose, and order 6 expects the trims and shield that order 5 loaded.
 */
package org.renvolin.redomod.modules;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.nio.file.Path;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.*;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.RenvoLinHelper;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.gui.Ui;
import org.renvolin.redomod.gui.setting.ItemGridSetting;
import org.renvolin.redomod.render.RenderHooks;

/** Jobs 16, 17, 18 and 22 through the menu and the hooks' statics, then the rules they rest on. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppearanceTest {
    @TempDir static Path dir;
    static class_310 client;
    static class_1937 world;
    static class_746 me;
    /**
     * Keyed by identity, so each registered object finds its own id whatever its equals does;
     * render and design print results through it.
     */
    static final Map<Object, String> names = new IdentityHashMap<>();
    static final class_1792 DH = class_1802.field_8805, DC = class_1802.field_8058, DL = class_1802.field_8348,
            NH = class_1802.field_22027, NC = class_1802.field_22028, NL = class_1802.field_22029,
            NB = class_1802.field_22030, AIR = class_1802.field_8162, SHIELD = class_1802.field_8255;
    static class_10034 state;

    @BeforeAll
    static void start() throws Exception {
        client = Launcher.start("Tester", dir);
        // Only the sentry and wild trim patterns exist in this world, so a saved pattern such as
        // coast has nothing to resolve to.
        world = new class_1937(registries("sentry", "wild"));
        client.field_1687 = world;
        client.field_1724 = me = new class_746(world);
    }

    /** Registries holding the given trim patterns, three trim materials and four banner patterns. */
    static class_5455 registries(String... trimPatterns) {
        class_5455 r = new class_5455();
        for (String p : trimPatterns) put(r.method_30530(class_7924.field_42082), p, new class_8056());
        for (String m : List.of("amethyst", "gold", "quartz")) put(r.method_30530(class_7924.field_42083), m, new class_8054());
        for (String b : List.of("creeper", "border", "cross", "skull")) put(r.method_30530(class_7924.field_41252), b, new class_2582());
        return r;
    }

    static <T> void put(class_2378<T> registry, String id, T value) {
        class_2378.method_10230(registry, class_2960.method_60656(id), value);
        names.put(value, id);
    }

    static List<class_332.Draw> frame() {
        return Launcher.frame().draws;
    }

    /** Clicks the middle of everything drawn that matches. */
    static void clickAll(Predicate<class_332.Draw> p, int button) {
        // Clicks the centre of the box spanning all matches: draws over x 100–140 and 110–160 give
        // x (100 + 160) / 2 = 130. The button number becomes the launcher's fourth token, and an
        // empty match fails first.
        List<class_332.Draw> ds = frame().stream().filter(p).toList();
        assertFalse(ds.isEmpty());
        Launcher.handle("click " + (ds.stream().mapToInt(class_332.Draw::x1).min().getAsInt() + ds.stream().mapToInt(class_332.Draw::x2).max().getAsInt()) / 2
                + " " + (ds.stream().mapToInt(class_332.Draw::y1).min().getAsInt() + ds.stream().mapToInt(class_332.Draw::y2).max().getAsInt()) / 2 + " " + button);
    }

    static void openPage(String category, String module) throws Exception {
        if (client.field_1755 == null) openMenu();
        else Launcher.handle("key press 256");
        click(category);
        click(module);
        text("‹  " + category);
    }

    /** The trims ("pattern/material" or "-") of the four armour stacks after the hook BipedEntityRendererMixin calls. */
    static String render(class_1309 entity, class_1792... armour) {
        state = new class_10034();
        state.field_55309 = new class_1799(armour[0]);
        state.field_53418 = new class_1799(armour[1]);
        state.field_53419 = new class_1799(armour[2]);
        state.field_53420 = new class_1799(armour[3]);
        // The hook may swap or change the stacks, so the result is read back from state rather
        // than from the stacks set above; order 1 checks a swapped item.
        RenderHooks.afterBipedState(entity, state);
        StringBuilder b = new StringBuilder();
        for (class_1799 s : new class_1799[] {state.field_55309, state.field_53418, state.field_53419, state.field_53420}) {
            class_8053 t = s.method_58694(class_9334.field_49607);
            // A stack without a trim adds " -", one with a trim " pattern/material"; substring(1)
            // then drops the first space, giving for example "sentry/quartz - - -".
            b.append(t == null ? " -" : " " + names.get(t.comp_3180().comp_349()) + "/" + names.get(t.comp_3179().comp_349()));
        }
        return b.substring(1);
    }

    @Test
    @Order(1)
    void armourTrimsWholeSetPerPieceAndPreview() throws Exception {
        openPage("Appearance", "Armor Trims");
        click("None"); // diamond, whole set: pattern None -> Sentry
        assertEquals("sentry/amethyst sentry/amethyst - -", render(me, DH, DC, NL, AIR));
        assertEquals("- - - -", render(new class_1657(world, "Other"), DH, DC, DL, DL));

        click("Netherite");
        click("Each Piece");
        click("None"); // the helmet's pattern
        click("Amethyst"); // the helmet's material -> Quartz
        // Per piece, only the first piece of this set was changed, so the second and fourth stay
        // bare, while the third keeps sentry/amethyst from the set edited first.
        assertEquals("sentry/quartz - sentry/amethyst -", render(me, NH, NC, DL, NB));

        frame(); // the page's preview flags the next armour render of the player it draws
        // With the flag set, the render marked by the frame above shows the page's preview: the
        // given items are swapped for the edited set, as the second stack's item check below
        // shows, with that set's per-piece trims.
        RenvoLinHelper.suppressDisplayNameOverrideForPreview = true;
        assertEquals("sentry/quartz - - -", render(me, DH, DH, DH, DH));
        RenvoLinHelper.suppressDisplayNameOverrideForPreview = false;
        assertSame(NC, state.field_53418.method_7909());
    }

    /** An item draw whose shield has this base colour. */
    static Predicate<class_332.Draw> tile(class_1767 base) {
        return d -> d.ref() instanceof class_1799 s && s.method_58694(class_9334.field_49620) == base;
    }

    /**
     * Builds the base colour's id followed by one "pattern/colour" per layer in order, for example
     * "lime creeper/black border/green"; both components must be present on the stack.
     */
    static String design(class_1799 s) {
        StringBuilder b = new StringBuilder(s.<class_1767>method_58694(class_9334.field_49620).method_7792());
        for (var l : s.<class_9307>method_58694(class_9334.field_49619).comp_2428())
            b.append(' ').append(names.get(l.comp_2429().comp_349())).append('/').append(l.comp_2430().method_7792());
        return b.toString();
    }

    @Test
    @Order(2)
    void customShieldBuiltInAndSavedDesigns() throws Exception {
        class_1799 held = new class_1799(SHIELD);
        assertSame(held, CustomShieldModule.customize(held, me, world)); // off
        openPage("Appearance", "Custom Shield");
        clickAll(tile(class_1767.field_7961), 0); // the Creeper design
        class_1799 styled = CustomShieldModule.customize(held, me, world);
        assertEquals("lime creeper/black border/green", design(styled));
        // customize returns a styled copy: the held stack still has no base colour, and
        // isStyledCopyOf links the copy back to it.
        assertNull(held.method_58694(class_9334.field_49620));
        assertTrue(CustomShieldModule.isStyledCopyOf(styled, held));
        assertSame(held, CustomShieldModule.customize(held, new class_1657(world, "Other"), world));
        ItemGridSetting.drawingTiles = true;
        // While item grid tiles are being drawn, customize skips styling; drawingTiles is static,
        // so it is reset right after.
        assertSame(held, CustomShieldModule.customize(held, me, world));
        ItemGridSetting.drawingTiles = false;

        Launcher.handle("scroll 600 300 -3");
        text("Lime");
        clickAll(d -> "Lime".equals(d.text()), 1); // the base colour, one back -> Yellow
        assertEquals("yellow creeper/black border/green", design(CustomShieldModule.customize(held, me, world)));
        class_332.Draw yours = text("Your Designs");
        Launcher.handle("click " + (yours.x1() + 13) + " " + (yours.y1() + 25)); // its add tile saves the design
        clickAll(tile(class_1767.field_7952), 0); // Knight
        // A built-in design replaces the base and every layer, so the saved tile clicked next must
        // bring back the whole yellow design.
        assertEquals("white cross/red border/red", design(CustomShieldModule.customize(held, me, world)));
        clickAll(tile(class_1767.field_7947), 0); // the saved design
        assertEquals("yellow creeper/black border/green", design(CustomShieldModule.customize(held, me, world)));

        Launcher.handle("scroll 600 300 -20"); // the page's end: the third layer's Pattern row adds a layer
        text("LAYER 3");
        click("None"); // -> Creeper
        assertEquals("yellow creeper/black border/green creeper/white", design(CustomShieldModule.customize(held, me, world)));
    }

    static int glint(class_2960 id) {
        // Ticks the client once, then reads the colour at (1, 1) of the texture loaded for id; the
        // expected values are ARGB.
        Launcher.handle("tick");
        return client.method_1531().method_4619(id).method_4525().method_61940(1, 1);
    }

    @Test
    @Order(3)
    void glintTexturesFollowLookStrengthHexAndOff() throws Exception {
        openPage("Appearance", "Glint Color");
        click("Pink"); // -> Red, which turns the module on
        assertEquals(0xFFFF3B4E, glint(class_918.field_43087));
        assertEquals(0xFFFF3B4E, glint(class_918.field_43086));
        click("Vivid");
        assertEquals(0xFFFF5E7D, glint(class_918.field_43086));
        click("#FF6EC7");
        clearField();
        Launcher.handle("type #08f");
        assertEquals(0xFF00DAFF, glint(class_918.field_43087));
        class_332.Draw star = text("☆");
        Launcher.handle("click " + ((star.x1() + star.x2()) / 2 + 23) + " " + (star.y1() + star.y2()) / 2); // the page's switch
        assertEquals(0xFFFFFFFF, glint(class_918.field_43087));
        assertEquals(0xFFFFFFFF, glint(class_918.field_43086));
    }

    /** The colour of the menu's panel, the largest fill drawn; then the panel expected for an accent and alpha. */
    static int panel() {
        // The comparator ranks fills by area, so max picks the largest; orElseThrow fails the test
        // when nothing was filled.
        return frame().stream().filter(d -> d.kind().equals("fill"))
                .max((a, b) -> (a.x2() - a.x1()) * (a.y2() - a.y1()) - (b.x2() - b.x1()) * (b.y2() - b.y1())).orElseThrow().color();
    }

    static int panel(int accent, int alpha) {
        // Blends the dark base 0xFF0F0F16 with the opaque accent at factor 0.1, keeps the low 24
        // colour bits and puts alpha in the top byte; alpha 214 gives a top byte of 0xD6.
        return alpha << 24 | Ui.blend(0xFF0F0F16, 0xFF000000 | accent, 0.1f) & 0xFFFFFF;
    }

    @Test
    @Order(4)
    void menuStyleRestylesMenuKeepingFavourites() throws Exception {
        openPage("Utility", "Menu Style");
        click("☆");
        assertEquals(panel(0xA66BFF, 214), panel());
        clickAll(d -> (d.color() & 0xFFFFFF) == 0x35C8FF && !d.kind().equals("text"), 0); // the Ocean swatch
        assertEquals(panel(0x35C8FF, 214), panel());
        Launcher.handle("scroll 600 300 -10");
        click("Clear");
        // Clear sits lower on the page; after it the panel's alpha drops to 154, and the save read
        // below holds transparency 0.
        assertEquals(panel(0x35C8FF, 154), panel());
        Launcher.handle("key press 256");
        Launcher.handle("key press 256");
        JSONObject style = saved("menu_style");
        assertEquals("menu_style|ocean|0", style.get("favorites") + "|" + style.get("preset") + "|" + style.get("transparency"));
    }

    static void load(String module, String json) throws Exception {
        RedoModside.getModule(module).load(new JSONObject(json), new JSONObject());
    }

    @Test
    @Order(5)
    void oldAndUnknownSavesFallBack() throws Exception {
        String wg = "{'pattern':'wild','material':'gold'}";
        load("armor_trims", "{'sets':{'diamond':{'helmet':" + wg + ",'chestplate':" + wg + ",'leggings':" + wg + ",'boots':" + wg
                + "},'netherite':{'helmet':{'pattern':'wild','material':'bogus'},'leggings':" + wg
                + ",'boots':{'pattern':'coast','material':'gold'}}}}");
        // An unknown material falls back to amethyst while keeping its pattern, and a pattern
        // missing from the registries, coast here, leaves its piece bare.
        assertEquals("wild/amethyst wild/gold wild/gold -", render(me, NH, DC, NL, NB));
        load("armor_trims", "{'pattern':'sentry','material':'quartz'}"); // the oldest layout: one trim for every set
        // The old single trim reaches the first two pieces, while the third keeps wild/gold from
        // the load above.
        assertEquals("sentry/quartz sentry/quartz wild/gold -", render(me, DH, DC, NL, AIR));

        load("custom_shield", "{'base':'bogus','layers':[{'pattern':'creeper','color':'bogus'},{'pattern':'bogus'},"
                + "{'pattern':'skull','color':'red'}],'saved':[{'name':'Mine','base':'blue','layers':[{'pattern':'bogus'},"
                + "{'pattern':'cross','color':'yellow'}]},5]}");
        // An unknown base falls back to black and an unknown layer colour to white, and a layer
        // with an unknown pattern is dropped, leaving two layers.
        assertEquals("black creeper/white skull/red", design(CustomShieldModule.customize(new class_1799(SHIELD), me, world)));
        // Saving keeps only well-formed saved designs: the bare 5 entry and the design's
        // unknown-pattern layer are gone, and similar compares the arrays by content.
        assertTrue(new JSONArray("[{'name':'Mine','base':'blue','layers':[{'pattern':'cross','color':'yellow'}]}]")
                .similar(RedoModside.getModule("custom_shield").saveJson().getJSONArray("saved")));

        load("glint_color", "{'enabled':true,'look':'bogus','strength':7}");
        assertEquals(0xFFFF6EC7, glint(class_918.field_43087));
        load("glint_color", "{'look':'custom','custom':'zz'}");
        assertEquals(0xFFFF6EC7, glint(class_918.field_43087));
        load("glint_color", "{'custom':'#0f0'}");
        assertEquals(0xFF00FF00, glint(class_918.field_43087));

        MenuStyleModule style = MenuStyleModule.get();
        style.isFavorite("menu_style");
        load("menu_style", "{'preset':'bogus','transparency':9,'favorites':' cape , fps_display,cape'}");
        // Favourites are trimmed, split on commas and de-duplicated in first-seen order: " cape ,
        // fps_display,cape" gives cape, fps_display.
        assertEquals(List.of("cape", "fps_display"), style.getFavorites());
        openPage("Utility", "Menu Style");
        assertEquals(panel(0xA66BFF, 214), panel());
        Launcher.handle("key press 256");
        Launcher.handle("key press 256");
    }

    @Test
    @Order(6)
    void cachesFollowWorldAndSettings() throws Exception {
        class_1799 held = new class_1799(SHIELD);
        // The same stack, player and world give back the identical styled stack rather than a new
        // copy per call.
        assertSame(CustomShieldModule.customize(held, me, world), CustomShieldModule.customize(held, me, world));
        client.field_1724 = new class_746(new class_1937(registries("wild")));
        // This player's world holds only the wild pattern: the first two pieces' sentry trim has
        // nothing to resolve to there and stays bare, while wild/gold still applies.
        assertEquals("- - wild/gold -", render(client.field_1724, DH, DC, NL, NB));
        assertEquals("black", design(CustomShieldModule.customize(held, client.field_1724, new class_1937(new class_5455()))));
        client.field_1724 = me;
        // Back in the first world the earlier trims and design return, so cached results are not
        // carried across worlds.
        assertEquals("sentry/quartz", render(me, DH, AIR, AIR, AIR).split(" ")[0]);
        assertEquals("black creeper/white skull/red", design(CustomShieldModule.customize(held, me, world)));

        class_1044 tinted = client.method_1531().method_4619(class_918.field_43087);
        glint(class_918.field_43087);
        assertSame(tinted, client.method_1531().method_4619(class_918.field_43087));
    }
}
