// Stand-in for Blaze3D's RenderSystem: fenced tasks are queued and run by the client after each tick.
package com.mojang.blaze3d.systems;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RenderSystem {
    private static final Queue<Runnable> FENCED = new ConcurrentLinkedQueue<>();

    public static void queueFencedTask(Runnable task) {
        FENCED.add(task);
    }

    /** Runs every queued fenced task, including ones queued meanwhile. */
    public static void runFencedTasks() {
        Runnable task;
        while ((task = FENCED.poll()) != null) task.run();
    }
}
