// Stand-in for Minecraft's ResourceManager (class_3300): opens assets/<ns>/<path> from the classpath.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class class_3300 {
    /**
     * Searches the classpath only, not resource packs.
     */
    public InputStream open(class_2960 id) throws IOException {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return in;
    }
}
