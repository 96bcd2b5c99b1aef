// Stand-in for Minecraft's Util (class_156): the operating system hook; opening a folder is recorded, not shown.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class class_156 {
    private static final class_158 OS = new class_158();

    public static class_158 method_668() {
        return OS;
    }

    public static final class class_158 {
        public final List<File> opened = new ArrayList<>();

        public void method_672(File file) {
            opened.add(file);
        }
    }
}
