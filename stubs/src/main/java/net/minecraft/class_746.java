// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player, named after the session user, made in a world by the test or launcher.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_1937 world) {
        super(world, class_310.method_1551().method_1548().method_1676());
    }
}
