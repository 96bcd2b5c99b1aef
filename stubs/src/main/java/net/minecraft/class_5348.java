// Stand-in for Minecraft's StringVisitable (class_5348): text that can be walked as styled string parts.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    /** Walks the parts in order with their styles merged onto {@code style}; stops at the first non-empty result. */
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    default String getString() {
        StringBuilder out = new StringBuilder();
        method_27658((style, text) -> {
            out.append(text);
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String text);
    }
}
