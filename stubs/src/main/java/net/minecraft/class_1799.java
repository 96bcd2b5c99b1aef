// Stand-in for Minecraft's ItemStack (class_1799): an item with its own copy of the item's data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);

    private final class_1792 item;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1792 item) {
        this(item, new HashMap<>(item.components));
    }

    private class_1799(class_1792 item, Map<class_9331<?>, Object> components) {
        this.item = item;
        this.components = components;
    }

    public class_1792 method_7909() {
        return item;
    }

    /**
     * Only air counts as empty in this stub, which has no count; Minecraft's ItemStack is also
     * empty when its count is zero or below.
     */
    public boolean method_7960() {
        return item == class_1802.field_8162;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    /** Same item and same components. */
    public static boolean method_7973(class_1799 a, class_1799 b) {
        return a == b || a.item == b.item && a.components.equals(b.components);
    }

    public class_1799 method_7972() {
        return new class_1799(item, new HashMap<>(components));
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }
}
