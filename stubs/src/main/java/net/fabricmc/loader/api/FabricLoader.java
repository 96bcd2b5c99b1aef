// Stand-in for Fabric Loader's FabricLoader: reads every fabric.mod.json on the classpath
// (id, version, entrypoints) and holds the game directory.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final List<JSONObject> mods = new ArrayList<>();
    private Path gameDir = Path.of("").toAbsolutePath();

    public interface ModContainer { ModMetadata getMetadata(); }
    public interface ModMetadata { Version getVersion(); }
    public interface Version { String getFriendlyString(); }

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(new JSONObject(new JSONTokener(in)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    /** Set by the launcher (and tests) before the mod starts. */
    public void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(m -> m.getString("id").equals(id)).findFirst()
                .map(m -> () -> () -> () -> m.getString("version")); // container -> metadata -> version
    }

    /** Instantiates, in file order, the classes each mod names under {@code entrypoints.<key>}. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JSONObject mod : mods) {
            JSONArray names = mod.optJSONObject("entrypoints", new JSONObject()).optJSONArray(key, new JSONArray());
            for (int i = 0; i < names.length(); i++) {
                try {
                    // Each entry is taken as a plain class name; the real loader also accepts
                    // object entries and Class::member references.
                    out.add(type.cast(Class.forName(names.getString(i)).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("entrypoint " + names.getString(i), e);
                }
            }
        }
        return out;
    }
}
