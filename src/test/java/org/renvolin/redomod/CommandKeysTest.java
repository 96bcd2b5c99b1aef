package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5455;
import net.minecraft.class_746;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.keybind.Keybind;

/** Job 8: command rows added, typed, bound and removed on the page; their keys send the commands; saved and loaded. */
class CommandKeysTest {
    private static void row(String command, int key) throws InterruptedException {
        GameInput.click("+  Add command");
        GameInput.click("/command");
        Launcher.handle("type " + command);
        GameInput.click("None");
        tap(key);
    }

    private static void tap(int key) {
        Launcher.handle("key press " + key);
        Launcher.handle("key release " + key);
    }

    @Test
    void rowsSendSaveAndLoad(@TempDir Path dir) throws Exception {
        class_310 client = Launcher.start("Tester", dir);
        client.field_1687 = new class_1937(new class_5455());
        client.field_1724 = new class_746(client.field_1687);
        List<String> sent = client.method_1562().sentCommands;
        tap(344);
        Launcher.handle("tick");
        GameInput.click("Utility");
        GameInput.click("Command Keys");
        row("/spawn", 71);
        GameInput.text("G");
        row("/home", 72);
        GameInput.click("×"); // the last row's
        tap(256);
        tap(256);
        assertNull(client.field_1755);

        tap(72);
        tap(71);
        assertEquals(List.of("spawn"), sent, "removed row gone, typing switched the module on");
        JSONObject state = new JSONObject(Files.readString(dir.resolve("larpmod/state.json")));
        assertTrue(new JSONArray("[{id: 0, command: '/spawn'}]")
                .similar(state.getJSONObject("modules").getJSONObject("command_keys").getJSONArray("rows")));
        JSONObject binds = state.getJSONObject("keybinds");
        assertTrue(new JSONArray("[{code: 71, type: 0}]").similar(binds.getJSONArray("command_key_0")));
        assertFalse(binds.has("command_key_1"));

        Keybind before = GameInput.bind("command_key_0");
        StateStore.load(RedoModside.getModules(), RedoModside.getKeybindManager());
        assertNotSame(before, GameInput.bind("command_key_0"));
        tap(71);
        assertEquals(List.of("spawn", "spawn"), sent);

        RedoModside.getModule("command_keys").setOn(false);
        tap(71);
        assertEquals(2, sent.size(), "not sent while off");
    }
}
