// Stand-in for Minecraft's DynamicRegistryManager (class_5455): a world's registries, empty until their entries are registered.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5455 {
    private final Map<class_2960, class_2378<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        // An unknown key gives a new empty registry in this stub; Minecraft throws for a missing
        // registry.
        return (class_2378<E>) registries.computeIfAbsent(key.method_29177(), id -> new class_2378<>());
    }
}
