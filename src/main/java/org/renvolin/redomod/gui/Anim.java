package org.renvolin.redomod.gui;

import java.util.HashMap;
import java.util.Map;

// Per-screen animation bank.
public final class Anim {
    private final Map<Object, Float> values = new HashMap<>();
    /**
     * Initialised at construction, so the first tick measures the time since the Anim was created.
     */
    private long lastFrame = System.nanoTime();
    private float frameSeconds = 0f;


    public void tick() {
        long now = System.nanoTime();
        // The frame step is capped at 0.1 s, so a stall or long pause does not make values jump
        // straight to their target.
        frameSeconds = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
    }

    // Exponential smoothing toward the target, scaled by the time since the last tick
    // so the speed doesn't depend on the frame rate. Snaps once close enough.
    public float approach(Object key, float target, float speed) {
        // An unseen key starts at its target, so new elements appear without animating in.
        float current = values.getOrDefault(key, target);
        // For example speed 18 at 60 fps (0.0167 s) gives a factor of about 0.26 per frame. Until
        // the first tick runs, frameSeconds is 0 and nothing moves.
        float factor = 1f - (float) Math.exp(-speed * frameSeconds);
        current += (target - current) * factor;

        if (Math.abs(target - current) < 1e-3f) current = target;

        values.put(key, current);
        return current;
    }

    // Convenience wrapper: 0/1 target with a fixed speed for things like hover/active.
    public float toward(Object key, boolean on) {
        return approach(key, on ? 1f : 0f, 18f);
    }

    // Jump a key to an exact value.
    public void set(Object key, float value) {
        values.put(key, value);
    }

    // Release every key.
    public void clear() {
        values.clear();
    }
}
