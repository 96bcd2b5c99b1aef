// Stand-in for Minecraft's BipedEntityRenderState (class_10034): the armour stacks a biped is drawn with.
package net.minecraft;

public class class_10034 extends class_10017 {
    public class_1799 field_55309 = class_1799.field_8037; // head
    public class_1799 field_53418 = class_1799.field_8037; // chest
    public class_1799 field_53419 = class_1799.field_8037; // legs
    public class_1799 field_53420 = class_1799.field_8037; // feet
}
