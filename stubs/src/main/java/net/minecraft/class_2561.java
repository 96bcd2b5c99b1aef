// Stand-in for Minecraft's Text (class_2561): a component with its own content, a style and
// siblings; getString joins the content and the siblings.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_2561 extends class_5348 {
    class_7417 method_10851();

    class_2583 method_10866();

    List<class_2561> method_10855();

    @Override
    default <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style) {
        class_2583 merged = method_10866().method_27702(style);
        Optional<T> r = method_10851().visit(visitor, merged);
        for (class_2561 sibling : method_10855()) {
            if (r.isPresent()) return r;
            r = sibling.method_27658(visitor, merged);
        }
        return r;
    }

    /** A mutable copy with the same content, style and siblings. */
    default class_5250 method_27661() {
        class_5250 copy = class_5250.method_43477(method_10851()).method_10862(method_10866());
        for (class_2561 sibling : method_10855()) copy.method_10852(sibling);
        return copy;
    }

    static class_5250 method_43470(String text) {
        return class_5250.method_43477(new class_8828.class_2585(text));
    }

    static class_5250 method_43471(String key) {
        return method_43469(key);
    }

    static class_5250 method_43469(String key, Object... args) {
        return class_5250.method_43477(new class_2588(key, args));
    }

    static class_5250 method_43473() {
        return method_43470("");
    }
}
