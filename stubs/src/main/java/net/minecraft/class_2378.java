// Stand-in for Minecraft's Registry (class_2378): ids to entries and entries back to ids.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

public final class class_2378<T> {
    private final Map<class_2960, class_6880<T>> entries = new HashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        // A repeated id or value is overwritten here; the game's registry throws instead.
        registry.entries.put(id, class_6880.method_40223(value));
        registry.ids.put(value, id);
        return value;
    }

    /** The id an entry was registered under, or null. */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public Optional<class_6880<T>> method_46746(class_5321<T> key) {
        return Optional.ofNullable(entries.get(key.method_29177()));
    }
}
