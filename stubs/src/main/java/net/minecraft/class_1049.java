// Stand-in for Minecraft's ResourceTexture (class_1049): loads its image from the classpath resource assets/<ns>/<path>.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_1049 extends class_1044 {
    protected final class_2960 location;

    public class_1049(class_2960 location) {
        this.location = location;
    }

    public class_10539 method_65809(class_3300 manager) throws IOException {
        try (InputStream in = manager.open(location)) {
            return new class_10539(class_1011.method_49277(in.readAllBytes()));
        }
    }
}
