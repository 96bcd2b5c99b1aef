// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): records the chat commands it is asked to send.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_634 {
    public final List<String> sentCommands = new ArrayList<>();

    /**
     * This stub only records the command; Minecraft sends it to the server.
     */
    public void method_45730(String command) {
        sentCommands.add(command);
    }

    /** Handles the server's world-time update: the client's world takes the new time. */
    public void method_11079(class_2761 packet) {
        class_310.method_1551().field_1687.setTime(packet.time());
    }
}
