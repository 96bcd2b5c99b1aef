package org.renvolin.redomod.keybind;

import java.util.Locale;

import org.lwjgl.glfw.GLFW;

/**
 * One key or mouse button of a {@link Keybind}, with whether it is held down right now.
 * Keyboard keys are GLFW key codes, mouse buttons GLFW button numbers.
 */
public class Key {

    public final int code;
    public final KeyType type;
    private boolean pressed = false;

    public Key(int code, KeyType type) {
        this.code = code;
        this.type = type;
    }

    /**
     * Keys are kept by their key code only, so the scan code is not needed to tell them apart. A
     * key without a code ({@code GLFW_KEY_UNKNOWN}) never matches. Mouse buttons (0 to 7) and key
     * codes (32 and up) do not overlap, so the code alone also tells keys from buttons.
     */
    public boolean matches(int keyCode, int scanCode) {
        return code != GLFW.GLFW_KEY_UNKNOWN && code == keyCode;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * A readable name: "Left Shift", "F5", "Mouse 4"... With {@code shortName} a compact form for
     * narrow places, such as "LShift" or "M4". Printable keys are named as the keyboard layout
     * labels them, when GLFW can tell.
     */
    public String getName(boolean shortName) {
        if (type == KeyType.MOUSE) {
            return switch (code) {
                case GLFW.GLFW_MOUSE_BUTTON_LEFT -> shortName ? "LMB" : "Left Mouse";
                case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> shortName ? "RMB" : "Right Mouse";
                case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> shortName ? "MMB" : "Middle Mouse";
                default -> (shortName ? "M" : "Mouse ") + (code + 1);
            };
        }
        if (code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25)
            return "F" + (code - GLFW.GLFW_KEY_F1 + 1);
        // Keypad 0-9, then decimal, divide, multiply, subtract, add, (enter), equal.
        if (code >= GLFW.GLFW_KEY_KP_0 && code <= GLFW.GLFW_KEY_KP_EQUAL && code != GLFW.GLFW_KEY_KP_ENTER)
            return (shortName ? "Num" : "Numpad ") + "0123456789./*-+ =".charAt(code - GLFW.GLFW_KEY_KP_0);
        return switch (code) {
            case GLFW.GLFW_KEY_UNKNOWN -> "?";
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_ESCAPE -> shortName ? "Esc" : "Escape";
            case GLFW.GLFW_KEY_ENTER -> "Enter";
            case GLFW.GLFW_KEY_KP_ENTER -> shortName ? "NumEnter" : "Numpad Enter";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_BACKSPACE -> shortName ? "Bksp" : "Backspace";
            case GLFW.GLFW_KEY_INSERT -> shortName ? "Ins" : "Insert";
            case GLFW.GLFW_KEY_DELETE -> shortName ? "Del" : "Delete";
            case GLFW.GLFW_KEY_RIGHT -> shortName ? "Right" : "Right Arrow";
            case GLFW.GLFW_KEY_LEFT -> shortName ? "Left" : "Left Arrow";
            case GLFW.GLFW_KEY_DOWN -> shortName ? "Down" : "Down Arrow";
            case GLFW.GLFW_KEY_UP -> shortName ? "Up" : "Up Arrow";
            case GLFW.GLFW_KEY_PAGE_UP -> shortName ? "PgUp" : "Page Up";
            case GLFW.GLFW_KEY_PAGE_DOWN -> shortName ? "PgDn" : "Page Down";
            case GLFW.GLFW_KEY_HOME -> "Home";
            case GLFW.GLFW_KEY_END -> "End";
            case GLFW.GLFW_KEY_CAPS_LOCK -> shortName ? "Caps" : "Caps Lock";
            case GLFW.GLFW_KEY_SCROLL_LOCK -> shortName ? "ScrLk" : "Scroll Lock";
            case GLFW.GLFW_KEY_NUM_LOCK -> shortName ? "NumLk" : "Num Lock";
            case GLFW.GLFW_KEY_PRINT_SCREEN -> shortName ? "PrtSc" : "Print Screen";
            case GLFW.GLFW_KEY_PAUSE -> "Pause";
            case GLFW.GLFW_KEY_MENU -> "Menu";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> shortName ? "LShift" : "Left Shift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> shortName ? "RShift" : "Right Shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> shortName ? "LCtrl" : "Left Ctrl";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> shortName ? "RCtrl" : "Right Ctrl";
            case GLFW.GLFW_KEY_LEFT_ALT -> shortName ? "LAlt" : "Left Alt";
            case GLFW.GLFW_KEY_RIGHT_ALT -> shortName ? "RAlt" : "Right Alt";
            case GLFW.GLFW_KEY_LEFT_SUPER -> shortName ? "LSuper" : "Left Super";
            case GLFW.GLFW_KEY_RIGHT_SUPER -> shortName ? "RSuper" : "Right Super";
            default -> printableName(code);
        };
    }

    /**
     * GLFW names printable keys after the current layout; without a name from it the key code of a
     * printable key is its US-layout character.
     */
    private static String printableName(int code) {
        String name = code > GLFW.GLFW_KEY_SPACE && code <= GLFW.GLFW_KEY_WORLD_2 ? GLFW.glfwGetKeyName(code, 0) : null;
        if (name != null && !name.isEmpty())
            return name.toUpperCase(Locale.ROOT);
        if (code > GLFW.GLFW_KEY_SPACE && code <= GLFW.GLFW_KEY_GRAVE_ACCENT)
            return String.valueOf((char) code);
        return "Key " + code;
    }

    /** Saved as the ordinal, so new types go at the end. */
    public enum KeyType {
        KEYBOARD,
        MOUSE
    }
}
