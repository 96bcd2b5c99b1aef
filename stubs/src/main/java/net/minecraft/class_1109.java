// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound with its id, category, volume and place.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_2960 id;
    private final class_3419 category;
    private final float volume;
    private final class_1114 attenuation;
    private final double x;
    private final double y;
    private final double z;
    private final boolean relative;

    /**
     * pitch, random, repeat and repeatDelay are dropped here, so no getter reports them, unlike
     * Minecraft's PositionedSoundInstance, which keeps them all.
     */
    public class_1109(class_2960 id, class_3419 category, float volume, float pitch, class_5819 random,
                      boolean repeat, int repeatDelay, class_1114 attenuation, double x, double y, double z, boolean relative) {
        this.id = id;
        this.category = category;
        this.volume = volume;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    /** A non-positional sound in the master category. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound.comp_3319(), class_3419.field_15250, volume, pitch, class_5819.method_43047(),
                false, 0, class_1114.field_5478, 0, 0, 0, true);
    }

    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return method_4757(sound.comp_349(), pitch, 0.25f);
    }

    @Override public class_2960 method_4775() { return id; }
    @Override public class_3419 method_4774() { return category; }
    @Override public float method_4781() { return volume; }
    @Override public class_1114 method_4777() { return attenuation; }
    @Override public double method_4784() { return x; }
    @Override public double method_4779() { return y; }
    @Override public double method_4778() { return z; }
    @Override public boolean method_4787() { return relative; }
}
