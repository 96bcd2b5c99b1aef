// Stand-in for Minecraft's PlainTextContent (class_8828): a literal string as text content.
package net.minecraft;

import java.util.Optional;

public interface class_8828 extends class_7417 {
    record class_2585(String comp_737) implements class_8828 {
        @Override
        public <T> Optional<T> visit(class_5348.class_5246<T> visitor, class_2583 style) {
            return comp_737.isEmpty() ? Optional.empty() : visitor.accept(style, comp_737);
        }
    }
}
