// Stand-in for Minecraft's TextContent (class_7417): the own part of a text component (literal or translatable).
package net.minecraft;

import java.util.Optional;

public interface class_7417 {
    <T> Optional<T> visit(class_5348.class_5246<T> visitor, class_2583 style);
}
