package org.renvolin.redomod.skins;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.renvolin.redomod.RedoMod;

/**
 * Drops the built-in capes into the local cape folder on first run. They are ordinary files
 * afterwards - rename, repaint or delete them like any other cape.
 */
public final class DefaultCapes {
    private DefaultCapes() {
    }

    // Shipped capes. Must match the files under /assets/larpmod/default_capes.
    private static final List<String> CAPES = List.of(
            "cherry",
            "ember",
            "enderman",
            "fish_bones",
            "frost_eye",
            "frozen_tower",
            "jolly_roger",
            "pillager",
            "purple_heart",
            "red_crest",
            "red_dice",
            "snowman",
            "surprised",
            "treasure_chest",
            "turtle",
            "villager",
            "void_rune",
            "zombie_villager"
    );

    // Copying only happens once per install so a deleted cape stays deleted; deleting the marker
    // brings the missing ones back.
    private static final String MARKER = ".larpmod_default_capes";

    public static void install() {
        try {
            // Creating the folder before checking the marker means a missing folder never stops
            // the install.
            Path directory = LocalTextures.Type.CAPE.getDirectory();
            Files.createDirectories(directory);
            Path marker = directory.resolve(MARKER);
            // Once the marker exists nothing is copied again, even for capes the user removed.
            if (Files.exists(marker)) {
                return;
            }
            for (String name : CAPES) {
                Path target = directory.resolve(name + ".png");
                // An existing file with a built-in cape's name is never overwritten.
                if (Files.exists(target)) {
                    continue;
                }
                try (InputStream source = DefaultCapes.class.getResourceAsStream("/assets/larpmod/default_capes/" + name + ".png")) {
                    // A cape listed here but absent from the jar is skipped without error.
                    if (source != null) {
                        Files.copy(source, target);
                    }
                }
            }
            // The marker is written only after the loop finishes, so a failure part-way leaves it
            // absent and the next run retries the remaining capes.
            Files.writeString(marker, "LarpMod's built-in capes were copied here once. Delete this file to get any deleted ones back.\n");
        } catch (Exception exception) {
            RedoMod.LOGGER.error("Failed to install the built-in capes!", exception);
        }
    }
}
