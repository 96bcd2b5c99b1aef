// Stand-in launcher: does the game's part of starting a Fabric client (make the client, run the mod's
// client entrypoints, fire the lifecycle events) and feeds it one input event per line from stdin.
package net.fabricmc.loader.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.blaze3d.systems.RenderSystem;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.keybind.Key;

public final class Launcher {
    private static class_310 client;
    private static double mouseX, mouseY;

    public static void main(String[] args) throws IOException {
        String user = "Player";
        Path dir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--username" -> user = args[i + 1];
                case "--gameDir" -> dir = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        start(user, dir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) handle(line.strip());
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        System.exit(0); // the mod's file watchers and the GLFW window would keep the JVM alive
    }

    /** The game's start: the client, the mod's client entrypoints, then CLIENT_STARTED. Tests start here too. */
    public static class_310 start(String user, Path dir) throws IOException {
        dir = Files.createDirectories(dir).toAbsolutePath();
        FabricLoader.getInstance().setGameDir(dir);
        client = new class_310(user);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
            mod.onInitializeClient();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        return client;
    }

    /** One input event, in the format read from standard input. */
    public static void handle(String line) {
        String[] a = line.split(" +");
        class_437 screen = client.field_1755;
        switch (a[0]) {
            case "key" -> key(a[1].equals("press") ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, Integer.parseInt(a[2]));
            case "click" -> {
                move(a);
                button(GLFW.GLFW_PRESS, a);
                button(GLFW.GLFW_RELEASE, a);
            }
            case "press" -> { move(a); button(GLFW.GLFW_PRESS, a); }
            case "release" -> { move(a); button(GLFW.GLFW_RELEASE, a); }
            case "drag" -> {
                double dx = Double.parseDouble(a[1]) - mouseX, dy = Double.parseDouble(a[2]) - mouseY;
                move(a);
                if (client.field_1755 != null) client.field_1755.method_25403(click(a), dx, dy);
            }
            case "scroll" -> {
                move(a);
                // The amount is passed raw and the horizontal amount is always 0; the game's mouse
                // handler scales scrolling by the scroll sensitivity option.
                if (client.field_1755 != null) client.field_1755.method_25401(mouseX, mouseY, 0, Double.parseDouble(a[3]));
            }
            case "type" -> {
                if (screen != null) line.substring(5).codePoints().forEach(c -> screen.method_25400(new class_11905(c, 0)));
            }
            case "tick" -> {
                for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; n > 0; n--) client.tick();
            }
            case "render" -> {
                for (class_332.Draw d : frame().draws) {
                    if (d.kind().equals("text") || d.kind().equals("tooltip")) System.out.println(d.x1() + " " + d.y1() + " " + d.text());
                }
                System.out.flush();
            }
            case "modmenu" -> {
                class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
                client.method_1507(parent);
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class))
                    client.method_1507(api.getModConfigScreenFactory().create(parent));
            }
            default -> System.err.println("unknown input: " + line);
        }
    }

    /** As the keyboard does: the mod's input hook first (it may cancel), then the screen, or the key bindings. */
    private static void key(int action, int code) {
        if (RedoModside.getKeybindManager().onKey(Key.KeyType.KEYBOARD, code, 0, action, 0)) return;
        // A release while a screen is open is dropped here, whereas the game's keyboard handler
        // also passes releases to the screen.
        if (client.field_1755 == null) class_304.onKey(code, action == GLFW.GLFW_PRESS);
        else if (action == GLFW.GLFW_PRESS) client.field_1755.method_25404(new class_11908(code, 0, 0));
    }

    /** As the mouse does: the mod's input hook first (it may cancel), then the open screen. */
    private static void button(int action, String[] a) {
        class_11909 click = click(a);
        if (RedoModside.getKeybindManager().onKey(Key.KeyType.MOUSE, click.method_74245(), 0, action, 0)) return;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        if (action == GLFW.GLFW_PRESS) screen.method_25402(click, false);
        else screen.method_25406(click);
    }

    private static void move(String[] a) {
        mouseX = Double.parseDouble(a[1]);
        mouseY = Double.parseDouble(a[2]);
        if (client.field_1755 != null) client.field_1755.method_16014(mouseX, mouseY);
    }

    private static class_11909 click(String[] a) {
        int b = a.length > 3 && !a[0].equals("scroll") ? Integer.parseInt(a[3]) : 0;
        return new class_11909(mouseX, mouseY, new class_11910(b, 0));
    }

    /** One frame: the open screen, else the HUD, drawn into a fresh recording context. */
    public static class_332 frame() {
        class_332 context = new class_332();
        client.onFrame();
        // With a screen open only the screen is drawn; the game also draws the HUD beneath it
        // whenever a world is loaded.
        if (client.field_1755 != null) client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0f);
        else HudElementRegistry.render(context, class_9779.field_51955);
        RenderSystem.runFencedTasks();
        return context;
    }
}
