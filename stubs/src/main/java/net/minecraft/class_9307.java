// Stand-in for Minecraft's BannerPatternsComponent (class_9307): the pattern layers on a banner or shield.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_9307(List<class_9308> comp_2428) {
    public record class_9308(class_6880<class_2582> comp_2429, class_1767 comp_2430) {
    }

    public static class class_3750 {
        private final List<class_9308> layers = new ArrayList<>();

        public class_3750 method_16376(class_6880<class_2582> pattern, class_1767 color) {
            layers.add(new class_9308(pattern, color));
            return this;
        }

        public class_9307 method_57573() {
            return new class_9307(List.copyOf(layers));
        }
    }
}
