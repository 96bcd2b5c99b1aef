package org.renvolin.redomod;

import static org.junit.jupiter.api.Assertions.fail;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_332;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Keybind;

/** Text drawn once the menu's animations settle (the last match), clicked as a user would; keybinds by id. */
final class GameInput {
    static class_332.Draw text(String s) throws InterruptedException {
        class_332.Draw last = null;
        long since = 0;
        for (int i = 0; i < 300; i++) {
            class_332.Draw d = Launcher.frame().draws.stream()
                    .filter(x -> x.kind().equals("text") && x.text().equals(s)).reduce((a, b) -> b).orElse(null);
            if (d == null || last == null || d.x1() != last.x1() || d.y1() != last.y1()) since = System.nanoTime();
            else if (System.nanoTime() - since > 150_000_000) return d;
            last = d;
            Thread.sleep(10);
        }
        return fail("not drawn: " + s);
    }

    static void click(String s) throws InterruptedException {
        class_332.Draw d = text(s);
        Launcher.handle("click " + (d.x1() + d.x2()) / 2 + " " + (d.y1() + d.y2()) / 2);
    }

    /** The newest keybind registered under this id. */
    static Keybind bind(String id) {
        return RedoModside.getKeybindManager().getKeybinds().stream()
                .filter(k -> k.getId().equals(id)).reduce((a, b) -> b).orElseThrow();
    }
}
