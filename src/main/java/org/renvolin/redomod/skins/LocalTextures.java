package org.renvolin.redomod.skins;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_12079;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.RenvoLinHelper;
import org.renvolin.redomod.RedoMod;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.mixin.modules.localskin.RemapTextureAccessor;

/**
 * Everything the mod needs around textures that live in loose files instead of the jar: the
 * folder setup, watching them for changes, and handing skins, capes and loading-screen
 * backgrounds out in the form Minecraft expects. Each type has its own folder.
 */
public final class LocalTextures {
    private LocalTextures() {
    }

    /** Kind of local texture, with its folder and identifier prefix. */
    public enum Type {
        SKIN("skins", "redomod_skin_"),
        CAPE("skins/capes", "redomod_cape_"),
        LOADING("loading_screens", "larpmod_loading_");

        private final String folder;
        private final String idPrefix;

        Type(String folder, String idPrefix) {
            this.folder = folder;
            this.idPrefix = idPrefix;
        }

        public Path getDirectory() {
            return StateStore.getDirectory().resolve(this.folder);
        }
    }

    /**
     * Names uploaded per type; filled only by the render task in upload, so a name appears here
     * only after its texture is registered.
     */
    private static final Map<Type, Set<String>> LOADED = new EnumMap<>(Type.class);
    private static final Map<Type, WatchService> WATCHES = new EnumMap<>(Type.class);
    /**
     * Checked by upload; stays false until markReady is called.
     */
    private static boolean ready = false;

    // Native size of each loaded texture, keyed by type and name.
    private static final Map<String, int[]> SIZES = new ConcurrentHashMap<>();

    static {
        for (Type type : Type.values()) {
            LOADED.put(type, new HashSet<>());
        }
    }

    /**
     * Allows uploads from now on; before this is called, upload does nothing.
     */
    public static void markReady() {
        ready = true;
    }

    public static void initializeDirectories() {
        for (Type type : Type.values()) {
            try {
                Files.createDirectories(type.getDirectory());
            } catch (Exception exception) {
                RedoMod.LOGGER.error("Failed to create {} folder!", type.name(), exception);
            }
        }
    }

    public static void startWatching(Type type) {
        // Each type gets at most one watch service; a second call is a no-op, including after a
        // failed setup left no entry.
        if (WATCHES.containsKey(type)) {
            return;
        }
        initializeDirectories();
        try {
            WatchService service = FileSystems.getDefault().newWatchService();
            type.getDirectory().register(service, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_CREATE);
            WATCHES.put(type, service);
        } catch (Exception exception) {
            RedoMod.LOGGER.error("Failed to initialize file watch for {}!", type.name(), exception);
        }
    }

    /** Reports every file name changed since the last poll. */
    public static void pollChanges(Type type, Consumer<String> onChange) {
        WatchService service = WATCHES.get(type);
        if (service == null) {
            return;
        }
        try {
            // Non-blocking; returns without calling the callback when no changes are pending.
            WatchKey key = service.poll();
            if (key == null) {
                return;
            }
            for (WatchEvent<?> event : key.pollEvents()) {
                // An overflow event carries no file name, so it is skipped.
                if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
                    continue;
                }
                String name = filterName(event.context().toString());
                // Non-png files give an empty name and are not reported.
                if (!name.isEmpty()) {
                    onChange.accept(name);
                }
            }
            // The key must be reset or the service stops delivering further events for this
            // folder.
            key.reset();
        } catch (Exception exception) {
            RedoMod.LOGGER.error("Failed to poll for {} changes!", type.name(), exception);
        }
    }

    /** Every file in the folder, as a texture name, alphabetically. */
    public static List<String> list(Type type) {
        ArrayList<String> names = new ArrayList<>();
        initializeDirectories();
        File[] files = type.getDirectory().toFile().listFiles();
        // listFiles gives null when the folder can't be read; an empty list is returned then.
        if (files == null) {
            return names;
        }
        for (File file : files) {
            if (file.isFile()) {
                String name = filterName(file.getName());
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        // Sorted ignoring case, so "Zed" comes after "apple".
        names.sort(Comparator.comparing(String::toLowerCase));
        return names;
    }

    public static boolean exists(Type type, String name) {
        return !name.isBlank() && Files.isRegularFile(type.getDirectory().resolve(name + ".png"));
    }

    public static boolean isLoaded(Type type, String name) {
        return LOADED.get(type).contains(name);
    }

    /** Loads the file into the texture manager in a fenced render task. */
    public static void upload(Type type, String name) {
        if (!ready || name.isBlank()) {
            return;
        }
        initializeDirectories();
        // The file is read and registered inside the render task, not on the calling thread;
        // errors there are only logged and the name stays unloaded.
        RenderSystem.queueFencedTask(() -> {
            try {
                class_1011 image = class_1011.method_49277(Files.readAllBytes(type.getDirectory().resolve(name + ".png")));
                if (type == Type.SKIN) {
                    // Skins go through the remap before being stored.
                    image = RemapTextureAccessor.invokeRemapTexture(image, name);
                } else if (type == Type.CAPE) {
                    image = convertIfTrimmedCape(image);
                }
                // Stored after any conversion, so a padded cape reports the padded size, for
                // example 128x64 for a 92x44 input.
                SIZES.put(type.name() + ":" + name, new int[] {image.method_4307(), image.method_4323()});
                class_1043 texture = new class_1043(() -> name, image);
                class_310.method_1551().method_1531().method_4616(getIdentifier(type, name), texture);
                LOADED.get(type).add(name);
            } catch (Exception exception) {
                RedoMod.LOGGER.error("Failed to load {} {}!", type.name(), name, exception);
            }
        });
    }

    /** The size a texture was loaded at, or null while it is not. */
    @Nullable
    public static int[] getSize(Type type, String name) {
        return SIZES.get(type.name() + ":" + name);
    }

    /** Uploads the texture unless it is already loaded; an upload still in flight does not count. */
    public static void uploadIfMissing(Type type, String name) {
        if (!isLoaded(type, name)) {
            upload(type, name);
        }
    }

    /**
     * The asset for a texture, or null while it is not loaded yet.
     */
    @Nullable
    public static class_12079.class_12081 getAsset(Type type, String name) {
        if (name.isBlank() || !isLoaded(type, name)) {
            return null;
        }
        class_2960 identifier = getIdentifier(type, name);
        return new class_12079.class_10726(identifier, identifier);
    }

    public static class_2960 getIdentifier(Type type, String name) {
        // The name is lowercased and filtered, so "Ember" and "ember" share one identifier.
        return class_2960.method_60655("larpmod", type.idPrefix + RenvoLinHelper.filterIdInput(name.toLowerCase()));
    }

    /** Shows the folder in the system file manager, creating it first if needed. */
    public static void openFolder(Type type) {
        initializeDirectories();
        class_156.method_668().method_672(new File(type.getDirectory().toString()));
    }

    private static String filterName(String fileName) {
        if (!fileName.endsWith(".png")) {
            return "";
        }
        // Removes the 4-character ".png" suffix, so "ember.png" gives "ember".
        return fileName.substring(0, fileName.length() - 4);
    }

    /**
     * Pads a trimmed cape (46x22 or 22x17, or a whole multiple of either) onto a transparent
     * canvas of the 64x32 layout at the same scale. Any other size is returned unchanged.
     */
    private static class_1011 convertIfTrimmedCape(class_1011 input) {
        int width = input.method_4307();
        int height = input.method_4323();
        int factor = trimmedCapeRatio(width, height, 46, 22);
        if (factor < 1) {
            factor = trimmedCapeRatio(width, height, 22, 17);
        }
        if (factor < 1) {
            return input;
        }
        // The canvas is 64x32 times the factor, so a 92x44 cape (factor 2) becomes 128x64.
        class_1011 output = new class_1011(64 * factor, 32 * factor, false);
        for (int x = 0; x < output.method_4307(); x++) {
            for (int y = 0; y < output.method_4323(); y++) {
                // Every pixel is cleared to 0 first so the area outside the copied cape is
                // transparent.
                output.method_61941(x, y, 0);
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The cape is copied to the top-left corner at its own scale; nothing is resized.
                output.method_61941(x, y, input.method_61940(x, y));
            }
        }
        // The input is closed here because only the new image is returned; unconverted input is
        // returned open.
        input.close();
        return output;
    }

    private static int trimmedCapeRatio(int width, int height, int baseWidth, int baseHeight) {
        int ratio = width / baseWidth;
        // Both sides must be the same whole multiple of the base: 46x22 gives 1, 92x44 gives 2,
        // 92x22 gives -1.
        return ratio >= 1 && width == baseWidth * ratio && height == baseHeight * ratio ? ratio : -1;
    }
}
