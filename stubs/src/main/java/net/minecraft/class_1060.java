// Stand-in for Minecraft's TextureManager (class_1060): keeps the registered textures by id.
package net.minecraft;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();
    private final class_3300 resources;

    public class_1060(class_3300 resources) {
        this.resources = resources;
    }

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    /** Loads the texture's contents through the resource manager, then registers it; a failed load registers it without an image. */
    public void method_65876(class_2960 id, class_1049 texture) {
        try {
            texture.image = texture.method_65809(resources).comp_3447();
        } catch (IOException e) {
            System.err.println("Failed to load texture " + id + ": " + e);
        }
        method_4616(id, texture);
    }

    public class_1044 method_4619(class_2960 id) {
        // An unknown id gives null here; the game creates, loads and registers a texture for it.
        return textures.get(id);
    }
}
