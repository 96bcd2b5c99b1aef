// Stand-in for Minecraft's GameOptions (class_315): only the brightness (gamma) option, at its default.
package net.minecraft;

public class class_315 {
    private final class_7172<Double> gamma = new class_7172<>(0.5);

    public class_7172<Double> method_42473() {
        return gamma;
    }
}
