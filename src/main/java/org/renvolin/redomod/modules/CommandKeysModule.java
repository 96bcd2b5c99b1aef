package org.renvolin.redomod.modules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

import org.json.JSONArray;
import org.json.JSONObject;
import org.renvolin.redomod.RenvoLinHelper;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.setting.AddRowSetting;
import org.renvolin.redomod.gui.setting.FieldRowSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.keybind.Keybind;

/**
 * Rows of a command and a key: pressing a row's key in game sends its command.
 * <p>
 * The rows are saved with the module as {@code "rows": [{"id": 0, "command": "/spawn"}, ...]}.
 * Each row's keybind is registered under {@code command_key_<id>}, so its keys are saved with the
 * other keybinds and found again by that id on the next start.
 */
public class CommandKeysModule extends ModuleBase {
    /** The longest command the server accepts. */
    private static final int MAX_COMMAND_LENGTH = 256;
    private static final String KEYBIND_PREFIX = "command_key_";

    private final List<Row> rows = new ArrayList<>();

    public CommandKeysModule() {
        super(new ModuleData("command_keys"));
        getData().setGuiElement(false);
    }

    @Override
    public Category getCategory() {
        return Category.UTILITY;
    }

    /** Adds a row and registers its keybind; the ids of removed rows are not used again. */
    private Row addRow(int id, String command) {
        Row row = new Row(id, command);
        // In-game only, so typing in chat or in a menu never sends a command.
        row.keybind = new Keybind(KEYBIND_PREFIX + id, describe(command), true, null, () -> send(row), null);
        RedoModside.getKeybindManager().registerKeybind(row.keybind);
        rows.add(row);
        return row;
    }

    private void removeRow(Row row) {
        rows.remove(row);
        RedoModside.getKeybindManager().unregisterKeybind(row.keybind);
    }

    private int nextId() {
        int id = 0;
        for (Row row : rows)
            id = Math.max(id, row.id + 1);
        return id;
    }

    private static class_2561 describe(String command) {
        return class_2561.method_43469("redomod.module.command_keys.keybind.description", command);
    }

    private void send(Row row) {
        if (getData().isEnabled() && !row.command.isBlank())
            RenvoLinHelper.sendChatCommand(row.command.trim());
    }

    @Override
    public List<Setting> buildSettings() {
        ArrayList<Setting> settings = new ArrayList<>();
        for (Row row : rows) {
            settings.add(new FieldRowSetting(
                    List.of(new FieldRowSetting.Field(
                            () -> row.command,
                            command -> {
                                row.command = command;
                                row.keybind.setDescription(describe(command));
                                // Typing a command turns the module on so the key works at once.
                                if (!command.isBlank() && !getData().isEnabled())
                                    getData().setEnabled(true);
                            },
                            class_2561.method_43471("redomod.module.command_keys.command"),
                            MAX_COMMAND_LENGTH)),
                    row.keybind,
                    () -> removeRow(row)));
        }
        settings.add(new AddRowSetting(
                class_2561.method_43471("redomod.module.command_keys.add"),
                () -> addRow(nextId(), "")));
        return settings;
    }

    @Override
    protected void loadJson(JSONObject json) throws Exception {
        super.loadJson(json);
        // Rows are replaced, not merged. Entries that are not objects are skipped; an entry
        // without an id, or with one already taken, gets a new id.
        for (Row row : new ArrayList<>(rows))
            removeRow(row);
        JSONArray array = StateStore.arrayOrEmpty(json, "rows");
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry == null)
                continue;
            int id = entry.optInt("id", -1);
            if (id < 0 || rows.stream().anyMatch(row -> row.id == id))
                addRow(nextId(), entry.optString("command", ""));
            else
                addRow(id, entry.optString("command", ""));
        }
    }

    @Override
    public JSONObject saveJson() throws Exception {
        JSONObject json = super.saveJson();
        JSONArray array = new JSONArray();
        for (Row row : rows) {
            JSONObject object = new JSONObject();
            object.put("id", row.id);
            object.put("command", row.command);
            array.put(object);
        }
        json.put("rows", array);
        return json;
    }

    private static final class Row {
        private final int id;
        private String command;
        private Keybind keybind;

        private Row(int id, String command) {
            this.id = id;
            this.command = command;
        }
    }
}
