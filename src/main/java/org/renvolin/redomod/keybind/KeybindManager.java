package org.renvolin.redomod.keybind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds every registered {@link Keybind} and hands them the key and mouse events that the input
 * hooks catch.
 */
public class KeybindManager {

    private final List<Keybind> keybinds = new ArrayList<>();

    /** Keybinds are kept in registration order; nothing stops two from sharing an id. */
    public void registerKeybind(Keybind keybind) {
        keybinds.add(keybind);
    }

    /** For keybinds that go away while the game runs, such as a removed command key row. */
    public void unregisterKeybind(Keybind keybind) {
        keybinds.remove(keybind);
    }

    public List<Keybind> getKeybinds() {
        return Collections.unmodifiableList(keybinds);
    }

    /** Stops any rebinding in progress; the keybind keeps its old keys. */
    public void cancelRebinding() {
        for (Keybind keybind : keybinds) {
            if (keybind.isRebinding())
                keybind.cancelRebind();
        }
    }

    /**
     * Hands one key or mouse button event to the keybinds.
     *
     * @param action a GLFW action: press, release or repeat
     * @return true when a keybind cancelled the event, so the game must not handle it
     */
    public boolean onKey(Key.KeyType type, int keyCode, int scanCode, int action, int modifiers) {
        // A rebind in progress takes the event alone, so the keys pressed for it do not also fire
        // other binds.
        for (Keybind keybind : keybinds) {
            if (keybind.isRebinding())
                return keybind.onKey(type, keyCode, scanCode, action, modifiers) == Keybind.KeyReturnStatus.CANCEL;
        }

        boolean cancelled = false;
        // Every keybind sees the event, even after one has cancelled it, so all keep their pressed
        // state right.
        for (Keybind keybind : keybinds) {
            if (keybind.onKey(type, keyCode, scanCode, action, modifiers) == Keybind.KeyReturnStatus.CANCEL)
                cancelled = true;
        }
        return cancelled;
    }
}
