// Stand-in for Minecraft's MinecraftClient (class_310): the one client, with its screen, player, world, font, options,
// user, window, texture and sound managers and network handler; queued tasks and the end-of-tick event run on tick().
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public class_1937 field_1687;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    private final class_320 session;
    /**
     * Fixed size and scale here; the game's window follows the real one.
     */
    private final class_1041 window = new class_1041(1920, 1080, 2);
    private final class_1060 textures = new class_1060(new class_3300());
    private final class_1144 sounds = new class_1144();
    private final class_634 network = new class_634();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int frames;
    private int fps;
    private long fpsSince = System.currentTimeMillis();

    /** Makes the client for this user; it becomes the one {@link #method_1551()} returns. */
    public class_310(String userName) {
        this.session = new class_320(userName);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_320 method_1548() {
        return session;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1060 method_1531() {
        return textures;
    }

    public class_1144 method_1483() {
        return sounds;
    }

    /** The connection, present only while a player is in a world. */
    public class_634 method_1562() {
        return field_1724 == null ? null : network;
    }

    /** Closes the current screen (removed) and opens the given one, sized to the window; null leaves none open. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** Counts one drawn frame; once a second has passed, that second's count becomes the FPS. */
    public void onFrame() {
        frames++;
        long now = System.currentTimeMillis();
        if (now - fpsSince >= 1000) {
            fps = frames;
            frames = 0;
            fpsSince = now;
        }
    }

    public int method_47599() {
        return fps;
    }

    /** Queues a task for the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: queued tasks, then END_CLIENT_TICK, then the render thread's fenced tasks. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        RenderSystem.runFencedTasks();
    }
}
