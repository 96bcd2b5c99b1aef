// Stand-in for Minecraft's SoundInstance (class_1113): what a sound to be played says about itself.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    class_3419 method_4774();

    float method_4781();

    class_1114 method_4777();

    double method_4784();

    double method_4779();

    double method_4778();

    boolean method_4787();

    /** How the sound fades with distance: none, linear. */
    enum class_1114 { field_5478, field_5476 }
}
