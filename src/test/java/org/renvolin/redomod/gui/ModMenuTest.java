/*
 * Drives the Mod Menu entrypoint through the launcher's modmenu input: the mod's RedoModScreen
 * must open over a parent screen, and Escape (GLFW key 256) must hand control back to that parent.
 */
package org.renvolin.redomod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static org.renvolin.redomod.GameInput.*;

import java.nio.file.Path;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_310;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModMenuTest {
    @TempDir Path dir;

    @Test
    void modMenuOpensMenuOverParentAndClosingReturnsThere() throws Exception {
        class_310 client = Launcher.start("Tester", dir);
        Launcher.handle("modmenu");
        assertInstanceOf(RedoModScreen.class, client.field_1755);
        text("Edit HUD");
        key(256);
        // The parent expected here is the anonymous Mods screen made inside Launcher.handle.
        class_437 parent = client.field_1755;
        assertNotNull(parent);
        assertSame(Launcher.class, parent.getClass().getEnclosingClass()); // the "Mods" screen the launcher made
    }
}
