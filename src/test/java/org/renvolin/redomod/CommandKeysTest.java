/*
 * Drives the menu to add command rows, bind each to a key and remove the last one. It then checks
 * which commands the bound keys send and what state.json holds. It also checks that reloading the
 * saved state builds new keybinds that still work, and that nothing is sent while the module is
 * off.
 */
package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_310;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.keybind.Keybind;

/** Job 8: command rows added, typed, bound and removed on the page; their keys send the commands; saved and loaded. */
class CommandKeysTest {
    /**
     * text() picks the last draw of a string, so "/command" and "None" hit the row just added: its
     * command field is focused and typed into, then its unbound chip captures the key.
     */
    private static void row(String command, int key) throws InterruptedException {
        click("+  Add command");
        click("/command");
        Launcher.handle("type " + command);
        click("None");
        key(key);
    }

    @Test
    void rowsSendSaveAndLoad(@TempDir Path dir) throws Exception {
        class_310 client = Launcher.start("Tester", dir);
        joinWorld();
        List<String> sent = client.method_1562().sentCommands;
        openMenu();
        click("Utility");
        click("Command Keys");
        row("/spawn", 71);
        // Waits until the first row's chip reads G, so its bind is in place before the second row
        // is added.
        text("G");
        row("/home", 72);
        click("×"); // the last row's
        key(256);
        key(256);
        assertNull(client.field_1755);

        // The removed row's key sends nothing, and the remaining row's command is recorded without
        // its leading slash.
        key(72);
        key(71);
        assertEquals(List.of("spawn"), sent, "removed row gone, typing switched the module on");
        JSONObject state = state();
        assertTrue(new JSONArray("[{id: 0, command: '/spawn'}]")
                .similar(state.getJSONObject("modules").getJSONObject("command_keys").getJSONArray("rows")));
        JSONObject binds = state.getJSONObject("keybinds");
        assertTrue(new JSONArray("[{code: 71, type: 0}]").similar(binds.getJSONArray("command_key_0")));
        assertFalse(binds.has("command_key_1"));

        // Reloading the saved state must build a new Keybind under the same id, and that reloaded
        // bind must still send the command.
        Keybind before = bind("command_key_0");
        StateStore.load(RedoModside.getModules(), RedoModside.getKeybindManager());
        assertNotSame(before, bind("command_key_0"));
        key(71);
        assertEquals(List.of("spawn", "spawn"), sent);

        RedoModside.getModule("command_keys").setOn(false);
        key(71);
        assertEquals(2, sent.size(), "not sent while off");
    }
}
