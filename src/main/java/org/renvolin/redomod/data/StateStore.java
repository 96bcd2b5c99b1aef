/*
 * Reads and writes one JSON document that holds the settings of the given modules and keybinds.
 * load parses the file and hands each module its own sub-object, then each keybind its array,
 * logging and skipping any entry that throws. markDirty only sets a flag, and it is ignored while
 * load runs; saveIfDirty clears the flag and calls save. save rebuilds the whole document from the
 * current objects and writes it through a temporary file. getDirectory renames the old folder on
 * its first call in the process.
 */
package org.renvolin.redomod.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;

import net.fabricmc.loader.api.FabricLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.renvolin.redomod.RedoMod;
import org.renvolin.redomod.keybind.Keybind;
import org.renvolin.redomod.keybind.KeybindManager;
import org.renvolin.redomod.modules.ModuleBase;

/**
 * Persists module settings and keybinds as one JSON document.
 *
 * File: {@code larpmod/state.json} in the game directory
 *
 * <pre>
 * {
 *   "modules": {
 *     "&lt;module id&gt;": { ... },
 *     ...
 *   },
 *   "keybinds": {
 *     "&lt;keybind id&gt;": [ ... ]
 *   }
 * }
 * </pre>
 */
public final class StateStore {

    /**
     * save always writes this name. Reads fall back to LEGACY_FILE only while this file is
     * missing, so after one save the legacy file is no longer read.
     */
    private static final String STATE_FILE = "state.json";
    private static final String LEGACY_FILE = "config.json";

    private StateStore() {
    }

    /**
     * Set by markDirty and cleared by saveIfDirty just before it saves.
     */
    private static boolean dirty = false;
    /**
     * True only inside load, so markDirty calls made while stored values are applied don't
     * schedule a save of what was just read.
     */
    private static boolean loading = false;

    // The old folder name is migrated once, so that users who installed under the previous name
    // keep their settings.
    private static boolean migrated = false;

    /**
     * On the first call only, a redomod directory is renamed to larpmod if larpmod doesn't exist
     * yet. If the move fails, the warning is logged and the larpmod path is still returned, and
     * readRoot then finds no file and starts from an empty object.
     */
    public static Path getDirectory() {
        Path main = FabricLoader.getInstance().getGameDir().resolve("larpmod");
        if (!migrated) {
            // Set before the attempt, so a failed move is not retried on later calls.
            migrated = true;
            Path legacy = FabricLoader.getInstance().getGameDir().resolve("redomod");
            if (!Files.exists(main) && Files.isDirectory(legacy)) {
                try {
                    Files.move(legacy, main);
                } catch (Exception e) {
                    RedoMod.LOGGER.warn("Couldn't move the old redomod folder to larpmod", e);
                }
            }
        }
        return main;
    }

    public static void markDirty() {
        if (!loading) {
            dirty = true;
        }
    }

    // ---------------------------------------------------------------------
    // Load
    // ---------------------------------------------------------------------

    /**
     * Reads settings from disk and feeds them into the modules and keybinds.
     */
    public static void load(Collection<ModuleBase> modules, KeybindManager keybindManager) {
        // Reset in finally, so an exception that escapes load can't leave markDirty disabled.
        loading = true;
        try {
            JSONObject root = readRoot();

            // optJSONObject gives null for a missing or non-object value. Either case becomes
            // empty, so every module still has load called.
            JSONObject moduleObject = root.optJSONObject("modules");
            if (moduleObject == null)
                moduleObject = new JSONObject();
            for (ModuleBase module : modules) {
                try {
                    JSONObject jsonModule = moduleObject.optJSONObject(module.getData().getId());
                    // Besides its own object (empty if absent), each module also receives the
                    // whole modules object, which gives it access to other modules' stored
                    // entries.
                    module.load(jsonModule == null ? new JSONObject() : jsonModule, moduleObject);
                } catch (Exception e) {
                    RedoMod.LOGGER.error("Failed to load module {}!", module.getData().getId(), e);
                }
            }

            JSONObject keybindObject = root.optJSONObject("keybinds");
            if (keybindObject == null)
                keybindObject = new JSONObject();
            for (Keybind keybind : keybindManager.getKeybinds()) {
                try {
                    // With no stored array, loadJson isn't called and the keybind keeps its
                    // current state.
                    JSONArray keybindArray = keybindObject.optJSONArray(keybind.getId());
                    if (keybindArray != null)
                        keybind.loadJson(keybindArray);
                } catch (Exception e) {
                    RedoMod.LOGGER.error("Failed to load keybind {}!", keybind.getId(), e);
                }
            }
        } finally {
            loading = false;
        }
    }

    /**
     * Never throws. When neither file exists, or reading or parsing fails, it returns an empty
     * object, so every module and keybind loads from nothing.
     */
    private static JSONObject readRoot() {
        Path dir = getDirectory();
        // Fall back to the legacy file name
        Path main = dir.resolve(STATE_FILE);
        if (!Files.exists(main))
            main = dir.resolve(LEGACY_FILE);
        if (!Files.exists(main))
            return new JSONObject();

        try {
            String content = Files.readString(main, StandardCharsets.UTF_8);
            return new JSONObject(content);
        } catch (Exception e) {
            RedoMod.LOGGER.error("Failed to read {}, starting with defaults!", main, e);
            return new JSONObject();
        }
    }

    // ---------------------------------------------------------------------
    // Save
    // ---------------------------------------------------------------------

    public static void saveIfDirty(Collection<ModuleBase> modules, KeybindManager keybindManager) {
        if (!dirty)
            return;
        // Cleared before saving. A failure inside save is only logged, and another write happens
        // only after markDirty is called again.
        dirty = false;

        save(modules, keybindManager);
    }

    public static void save(Collection<ModuleBase> modules, KeybindManager keybindManager) {
        try {
            // The document is built from scratch, so entries for modules or keybinds not in these
            // collections are not written back.
            JSONObject modulesObject = new JSONObject();
            for (ModuleBase module : modules) {
                try {
                    // A module whose saveJson throws has no entry in the new file, and on the next
                    // load it receives an empty object.
                    modulesObject.put(module.getData().getId(), module.saveJson());
                } catch (Exception e) {
                    RedoMod.LOGGER.error("Failed to save module {}!", module.getData().getId(), e);
                }
            }

            JSONObject keybindsObject = new JSONObject();
            for (Keybind keybind : keybindManager.getKeybinds()) {
                try {
                    keybindsObject.put(keybind.getId(), keybind.saveJson());
                } catch (Exception e) {
                    RedoMod.LOGGER.error("Failed to save keybind {}!", keybind.getId(), e);
                }
            }

            JSONObject root = new JSONObject();
            root.put("modules", modulesObject);
            root.put("keybinds", keybindsObject);

            // Indented by two spaces.
            write(root.toString(2));
        } catch (Exception e) {
            RedoMod.LOGGER.error("Failed to save RedoMod state!", e);
        }
    }

    /**
     * Writes to a temp file first, then moves it over the target, so a crash
     * while writing leaves the existing file intact.
     */
    private static void write(String content) throws IOException {
        Path dir = getDirectory();
        Files.createDirectories(dir);
        Path target = dir.resolve(STATE_FILE);
        Path tmp = dir.resolve(STATE_FILE + ".tmp");

        Files.writeString(tmp, content, StandardCharsets.UTF_8);
        try {
            // Atomic replacement is tried first. File systems that don't support it fall back to a
            // plain replacing move.
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Gets {@code key} as a JSONArray, substituting an empty array if missing
     * to prevent NPEs.
     */
    public static JSONArray arrayOrEmpty(JSONObject obj, String key) {
        // A value of another type also yields an empty array, because optJSONArray returns null
        // for it.
        JSONArray arr = obj.optJSONArray(key);
        return arr == null ? new JSONArray() : arr;
    }
}
