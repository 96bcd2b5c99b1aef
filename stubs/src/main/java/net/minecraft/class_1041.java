// Stand-in for Minecraft's Window (class_1041): a real GLFW window on the null platform, so key and button polls work without a display.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    private final long handle;
    private final int width;
    private final int height;
    private final int scale;

    public class_1041(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start on the null platform");
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        this.handle = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not create a window");
    }

    public long method_4490() {
        return handle;
    }

    public int method_4495() {
        return scale;
    }

    /** Width in GUI units. */
    public int method_4486() {
        // Rounds down, while the game rounds a partial GUI unit up.
        return width / scale;
    }

    /** Height in GUI units. */
    public int method_4502() {
        return height / scale;
    }
}
