package org.renvolin.redomod.modules;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.renvolin.redomod.data.ModuleData;

/**
 * Shows the server's ticks per second, measured from the world time updates the server sends
 * (about one a second): the game ticks that passed between two updates over the real time that
 * passed between them.
 */
public class TPSModule extends HudModule {

    /**
     * A burst of ticks over a short gap never shows more than 20.
     */
    private static final float MAX_TPS = 20f;

    /** Latest constructed instance, fed by the static {@link #onTimeUpdate} hook. */
    private static TPSModule instance;

    /** The world the last sample came from; samples of another world are not compared with it. */
    private Object world = null;
    /**
     * -1 means there is no earlier sample to compare with.
     */
    private long lastWorldTime = -1;
    private long lastNanos = 0;
    /** Negative until two updates of the same world have arrived. */
    private float tps = -1;

    public TPSModule() {
        super(new ModuleData("tps_display"), "toggle_tps_display");
        setDefaultTransform(4, 22);
        instance = this;
    }

    /** Called for each world time update from the server, with the world's game time. */
    public static void onTimeUpdate(long worldTime) {
        if (instance != null)
            instance.sample(worldTime, System.nanoTime());
    }

    private void sample(long worldTime, long nanos) {
        long ticks = worldTime - lastWorldTime;
        long elapsed = nanos - lastNanos;
        // The first update, or a clock that jumped back (a server command set it), only starts a
        // new measurement.
        if (lastWorldTime >= 0 && ticks >= 0 && elapsed > 0)
            tps = Math.min(MAX_TPS, ticks / (elapsed / 1_000_000_000f));
        lastWorldTime = worldTime;
        lastNanos = nanos;
    }

    @Override
    public void update(class_310 client) {
        // Joining or leaving a world starts over, so the time of the old one is not compared with
        // the new one's.
        if (client.field_1687 != world) {
            // Worlds are compared by reference, so a replaced world object also starts over.
            world = client.field_1687;
            lastWorldTime = -1;
            tps = -1;
        }
    }

    @Override
    protected class_2561 getHudText() {
        return class_2561.method_43469("redomod.module.tps_display.text",
                tps < 0 ? "--" : String.format(Locale.ROOT, "%.1f", tps));
    }
}
