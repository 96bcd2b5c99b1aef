// Stand-in for Minecraft's LivingEntity (class_1309): its world, rotation, pose and equipment.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 implements class_11566 {
    private final class_1937 world;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float yaw, pitch;
    private class_4050 pose = class_4050.field_18076;
    public float field_6283; // body yaw
    public float field_6259; // head yaw
    public float field_6241; // head yaw of the last tick

    public class_1309(class_1937 world) {
        this.world = world;
    }

    public class_5455 method_56673() {
        return world.method_30349();
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public class_4050 method_18376() {
        return pose;
    }

    public void method_18380(class_4050 pose) {
        this.pose = pose;
    }

    /** The scale attribute; nothing here changes it from its base value. */
    public float method_55693() {
        return 1f;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }
}
