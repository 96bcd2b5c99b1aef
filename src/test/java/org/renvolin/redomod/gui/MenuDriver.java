package org.renvolin.redomod.gui;

import static org.junit.jupiter.api.Assertions.fail;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_332;

/** Drives the open screen as the launcher does; click targets are found by their drawn text. */
final class MenuDriver {
    /** Draws frames 0.1 s apart until the time-based open/slide animations have settled. */
    static class_332 settle() throws InterruptedException {
        class_332 c = null;
        for (int i = 0; i < 6; i++) {
            Thread.sleep(101);
            c = Launcher.frame();
        }
        return c;
    }

    static class_332.Draw find(class_332 c, String s) {
        for (class_332.Draw d : c.draws) if (d.kind().equals("text") && s.equals(d.text())) return d;
        return null;
    }

    static boolean drawn(class_332 c, String s) {
        return find(c, s) != null;
    }

    static void click(class_332 c, String s) {
        class_332.Draw d = find(c, s);
        if (d == null) fail("not drawn: " + s);
        Launcher.handle("click " + (d.x1() + d.x2()) / 2 + " " + (d.y1() + d.y2()) / 2);
    }

    static void key(int code) {
        Launcher.handle("key press " + code);
        Launcher.handle("key release " + code);
    }

    static void openMenu() {
        key(344); // Right Shift
        Launcher.handle("tick");
    }
}
