// Stand-in for Minecraft's ChatHud (class_338): keeps the chat lines it is given.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private final List<class_2561> lines = new ArrayList<>();

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        lines.add(message);
    }
}
