// Stand-in for Minecraft's Item (class_1792): an item with the data components its stacks start with.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 {
    final Map<class_9331<?>, Object> components = new HashMap<>();

    <T> class_1792 with(class_9331<T> type, T value) {
        components.put(type, value);
        return this;
    }
}
