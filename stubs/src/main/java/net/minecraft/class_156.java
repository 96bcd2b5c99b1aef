// Stand-in for Minecraft's Util (class_156): the operating system hook; opening a folder shows nothing here.
package net.minecraft;

import java.io.File;

public final class class_156 {
    private static final class_158 OS = new class_158();

    public static class_158 method_668() {
        return OS;
    }

    public static final class class_158 {
        public void method_672(File file) {
        }
    }
}
