// Stand-in for Minecraft's World (class_1937): the registries its creator fills, and the world time.
package net.minecraft;

public class class_1937 {
    private final class_5455 registries;
    private long time;

    public class_1937(class_5455 registries) {
        this.registries = registries;
    }

    public class_5455 method_30349() {
        return registries;
    }

    public long method_8510() {
        return time;
    }

    /** What the client does with a time update from the server. */
    public void setTime(long time) {
        this.time = time;
    }
}
