/*
 * Starts one client and world shared by every test, then calls the hooks' static entry points
 * directly with values like those the game passes. It covers fullbright's gamma redirect, the
 * own-nametag check, particle filtering, and the shield block sound swap together with its menu
 * test button. After each test any open screen is closed, so the next one starts from the game
 * view.
 */
package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.*;
import org.json.JSONObject;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Key;
import org.renvolin.redomod.mixin.LightmapTextureManagerMixin;
import org.renvolin.redomod.modules.*;

/** Jobs 6, 13, 20, 21: the hooks' statics, called with what the woven game methods pass. */
class GameHooksTest {
    /**
     * Static so that the one client started before all tests keeps its game directory for the
     * whole class.
     */
    @TempDir static Path dir;
    static class_310 client;

    @BeforeAll
    static void start() throws Exception {
        client = Launcher.start("Tester", dir);
        joinWorld();
    }

    @AfterEach
    void closeMenu() {
        client.method_1507(null);
    }

    /** What the lightmap update reads for an option, through the mixin's redirect. */
    static Object lightmapReads(class_7172<?> option) throws Exception {
        // The redirect is a private method on the mixin, so it is found by reflection and invoked
        // on a throwaway anonymous instance.
        Method m = LightmapTextureManagerMixin.class.getDeclaredMethod("larpmod$gamma", class_7172.class);
        m.setAccessible(true);
        return m.invoke(new LightmapTextureManagerMixin() {}, option);
    }

    @Test
    void fullbrightRaisesGammaWhileOnByKeyAndSwitch() throws Exception {
        var gamma = client.field_1690.method_42473();
        assertFalse(FullbrightModule.isActive());
        // While fullbright is off the redirect yields 0.5 for gamma. Once the bound key turns it
        // on, gamma reads 16.0, while another option holding 0.25 still reads 0.25.
        assertEquals(0.5, lightmapReads(gamma));

        // Sets the toggle's keys directly instead of going through a key chip, so one press and
        // release of key 66 turns fullbright on.
        bind("toggle_fullbright").setKeys(List.of(new Key(66, Key.KeyType.KEYBOARD)));
        key(66);
        assertTrue(FullbrightModule.isActive());
        assertEquals(16.0, lightmapReads(gamma));
        assertEquals(0.25, lightmapReads(new class_7172<>(0.25)), "other options keep their value");

        // The menu row's switch turns it off again: it is centred 19 px left of the row's "›" and 9 px below the name.
        openMenu();
        click("Appearance");
        click("⌕ Search modules...");
        Launcher.handle("type Fullbright");
        var name = text("Fullbright");
        Launcher.handle("click " + (text("›").x1() - 19) + " " + (name.y1() + 9));
        assertFalse(FullbrightModule.isActive());
        assertEquals(0.5, lightmapReads(gamma));
    }

    @Test
    void nametagShownForOwnPlayerOnlyWhileOn() {
        var own = client.field_1724;
        // A second player in the same world shows that another entity's nametag stays hidden even
        // while the module is on.
        var other = new class_1657(client.field_1687, "Other");
        ModuleBase nametag = RedoModside.getModule("nametag");
        nametag.setOn(false);
        assertFalse(NametagModule.showOwnNametag(own));
        nametag.setOn(true);
        assertTrue(NametagModule.showOwnNametag(own));
        assertFalse(NametagModule.showOwnNametag(other));
        assertFalse(NametagModule.showOwnNametag(null));
    }

    @Test
    void particlesDropChosenTypesOnly() throws Exception {
        ModuleBase particles = RedoModside.getModule("particles");
        // Loading JSON that sets only two hide flags and enabled chooses which particle types are
        // dropped, and every key left out keeps its field's current value.
        particles.load(new JSONObject("{\"hide_crit\":true,\"hide_wind_charge\":true,\"enabled\":true}"), new JSONObject());
        assertTrue(ParticlesModule.hidden(class_2398.field_11205));
        assertTrue(ParticlesModule.hidden(class_2398.field_50252), "every gust type shares the wind charge toggle");
        assertTrue(ParticlesModule.hidden(class_2398.field_49139));
        assertFalse(ParticlesModule.hidden(class_2398.field_11208), "sharpness not chosen");
        assertFalse(ParticlesModule.hidden(class_2398.field_11236), "explosion not chosen");
        assertFalse(ParticlesModule.hidden(new class_2396()), "unknown types render");
        assertFalse(ParticlesModule.hidden(null));
        particles.setOn(false);
        assertFalse(ParticlesModule.hidden(class_2398.field_11205), "nothing dropped while off");
    }

    @Test
    void shieldBlockSoundSwappedAtSetVolumeAndTestButtonPlaysIt() throws Exception {
        ModuleBase module = RedoModside.getModule("shield_stun_sound");
        // A saved volume of 40 must come out as 0.4 on the swapped sound.
        module.load(new JSONObject("{\"volume\":40}"), new JSONObject());
        class_2960 stun = class_2960.method_60655("larpmod", "shield_stun");
        // The block sound is built with distinct category, position and attenuation values, so the
        // swap can be checked to carry each one over unchanged.
        var block = new class_1109(class_3417.field_15239.comp_349().comp_3319(), class_3419.field_15250, 1f, 1f,
                class_5819.method_43047(), false, 0, class_1113.class_1114.field_5476, 1, 2, 3, false);
        var swapped = ShieldStunSoundModule.swap(block);
        assertEquals(stun, swapped.method_4775());
        assertEquals(0.4f, swapped.method_4781());
        assertEquals(class_3419.field_15250, swapped.method_4774());
        assertEquals(List.of(1.0, 2.0, 3.0), List.of(swapped.method_4784(), swapped.method_4779(), swapped.method_4778()));
        assertEquals(class_1113.class_1114.field_5476, swapped.method_4777());
        var click = class_1109.method_47978(class_3417.field_15015, 1f);
        assertSame(click, ShieldStunSoundModule.swap(click), "other sounds untouched");
        assertNull(ShieldStunSoundModule.swap(null));

        openMenu();
        click("Utility");
        click("Shield Stun Sound");
        // Counts the sounds already played, so only those played by the Play click are inspected.
        var played = client.method_1483().played;
        int before = played.size();
        click("Play");
        // Of the sounds played since the click, exactly one must be the stun sound, at the loaded
        // volume of 0.4.
        var stunPlayed = played.subList(before, played.size()).stream().filter(s -> stun.equals(s.method_4775())).toList();
        assertEquals(1, stunPlayed.size());
        assertEquals(0.4f, stunPlayed.get(0).method_4781());

        module.setOn(false);
        assertSame(block, ShieldStunSoundModule.swap(block), "untouched while off");
    }
}
