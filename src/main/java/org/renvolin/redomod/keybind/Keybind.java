/*
 * Tracks a chord of keys and fires press and release actions when the whole chord goes down or
 * comes apart. onKey receives every keyboard and mouse event. While a rebind is running, it
 * records pressed keys into a buffer and cancels each event. Otherwise it updates the pressed
 * flags of matching keys and fires callbacks on transitions. beginRebind must come before capture,
 * and completeRebind swaps the buffer in and marks StateStore dirty. loadJson and saveJson store
 * each key as its code plus its type ordinal.
 */
package org.renvolin.redomod.keybind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.glfw.GLFW;
import org.renvolin.redomod.data.StateStore;

public class Keybind {


    private final String id;
    private class_2561 description;
    private List<Key> keys;
    private final boolean inGame;

    /**
     * True while every chord key is held, so each action fires once per transition rather than on
     * every event.
     */
    private boolean isPressed = false;
    protected KeyEvent onKeyPress;
    protected KeyEvent onKeyRelease;
    private boolean rebinding = false;
    private boolean rebindable = true;
    private boolean initialClickReleased = false; // Track if we've released the initial click

    /**
     * Keys captured during a rebind. cancelRebind sets it to null, and completeRebind hands it
     * over as the new binding.
     */
    @Nullable private ArrayList<Key> reboundKeys;

    public Keybind(
            String id,
            class_2561 description,
            boolean inGame,
            List<Key> keys,
            KeyEvent onKeyPress,
            KeyEvent onKeyRelease
    ) {
        this.id = id;
        this.description = description;

        this.keys = keys;
        this.inGame = inGame;
        this.onKeyPress = onKeyPress;
        this.onKeyRelease = onKeyRelease;
    }

    /**
     * Every event during a rebind returns CANCEL, and normal handling always returns ALLOW.
     */
    public KeyReturnStatus onKey(Key.KeyType keyType, int keyCode, int scanCode, int action, int modifiers) {
        if (rebinding) {
            if (reboundKeys == null) {
                reboundKeys = new ArrayList<>();
            }

            // Only the key code is checked, not the action, so the first left-button event after
            // beginRebind is dropped whether it is a press or a release.
            if (keyCode == GLFW.GLFW_MOUSE_BUTTON_LEFT){
                if (!initialClickReleased) {
                    initialClickReleased = true;
                    return KeyReturnStatus.CANCEL;
                }
            }

            // Escape empties the buffer before completing, so the binding becomes an empty list
            // and getKeysText shows the unbound text.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                reboundKeys.clear();
                completeRebind();
                return KeyReturnStatus.CANCEL;
            }
            
            // Each press appends a key, and the first release of any key ends capture. GLFW_REPEAT
            // matches neither case, so holding a key adds no duplicates. For example, holding
            // Ctrl, pressing K and then releasing either one records [Ctrl, K].
            switch (action) {
                case GLFW.GLFW_PRESS -> {
                    Key key = new Key(keyCode, keyType);
                    key.setPressed(true);
                    reboundKeys.add(key);
                }
                case GLFW.GLFW_RELEASE -> {
                    completeRebind();
                }
            }
            
            return KeyReturnStatus.CANCEL;
        }

        // With no keys bound, events pass through without changing any state.
        if (keys == null || keys.isEmpty()) return KeyReturnStatus.ALLOW;

        // Only keys matching the code or scan code change their flag, and repeat actions leave it
        // as it is.
        for (Key key : keys) {
            if(key.matches(keyCode,scanCode))
                switch(action){
                    case GLFW.GLFW_RELEASE -> key.setPressed(false);
                    case GLFW.GLFW_PRESS -> key.setPressed(true);
                }
                
        }
        
        // isPressed is set even when inGameCheck blocks the press action, so the release action
        // still fires later.
        if(!isPressed){
            if(allKeysPressed(keys)) {
                isPressed = true;
                if (onKeyPress != null && inGameCheck()){
                    onKeyPress.action();
                }
            }
        }else {
            // Lifting any single chord key counts as a release.
            if(!allKeysPressed(keys)){
                isPressed = false;
                if (onKeyRelease != null) onKeyRelease.action();
            }
        }

        return KeyReturnStatus.ALLOW;
    }

    private boolean allKeysPressed(List<Key> keys) {
        return keys.stream().allMatch(Key::isPressed);
    }

    private boolean inGameCheck() {
        // Bindings without inGame always pass. The others fire only while the field read from
        // class_310.method_1551() is null.
        return !inGame || class_310.method_1551().field_1755 == null;
    }

    /**
     * Does nothing for non-rebindable bindings. It resets the dropped-click flag and starts an
     * empty buffer.
     */
    public void beginRebind() {
        if (!rebindable) {
            return;
        }
        rebinding = true;
        initialClickReleased = false;
        reboundKeys = new ArrayList<>();
    }
    
    private void completeRebind() {
        rebinding = false;
        keys = reboundKeys;

        if (keys != null){
            // Flags are cleared so that later events start the new chord from a released state.
            for (Key key : keys) key.setPressed(false);
        }

        StateStore.markDirty();
    }
    
    /**
     * Leaves the current keys untouched and does not mark the store dirty.
     */
    public void cancelRebind() {
        rebinding = false;
        reboundKeys = null;
    }
    
    public boolean isRebinding() {
        return rebinding;
    }
    
    public boolean isRebindable() {
        return rebindable;
    }
    
    public void setRebindable(boolean rebindable) {
        this.rebindable = rebindable;
    }
    
    public class_2561 getKeysText() {
        // During a rebind this shows the keys captured so far, joined with " + ", for example
        // "Ctrl + K".
        List<Key> displayKeys = rebinding ? reboundKeys : keys;

        if (displayKeys == null || displayKeys.isEmpty()) {
            return class_2561.method_43471(rebinding ? "redomod.keybind.generic.press_key" : "redomod.keybind.generic.unbound_key");
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < displayKeys.size(); i++) {
            sb.append(displayKeys.get(i).getName(true));
            if (i < displayKeys.size() - 1) {
                sb.append(" + ");
            }
        }
        return class_2561.method_43470(sb.toString());
    }

    public void loadJson(JSONArray keysArray) throws JSONException {
        // Saved data is ignored for non-rebindable bindings, so their constructor keys stay in
        // place.
        if(!rebindable) return;

        ArrayList<Key> loadedKeys = new ArrayList<>();
        for (int i = 0; i < keysArray.length(); i++){
            JSONObject keyObj = keysArray.getJSONObject(i);
            // A missing code becomes GLFW_KEY_UNKNOWN and a missing type becomes ordinal 0. A type
            // ordinal outside the enum range throws ArrayIndexOutOfBoundsException.
            int code = keyObj.optInt("code", GLFW.GLFW_KEY_UNKNOWN);
            Key.KeyType type = Key.KeyType.values()[keyObj.optInt("type", 0)];

            loadedKeys.add(new Key(code, type));
        }

        // Unlike setKeys, loading does not mark the store dirty.
        keys = loadedKeys;
    }

    public JSONArray saveJson() throws JSONException {

        JSONArray keysArray = new JSONArray();

        // A null binding saves as an empty array, which loads back as an empty, unbound list.
        if (keys == null) return keysArray;

        for (Key key : keys){
            JSONObject keyObj = new JSONObject();
            keyObj.put("code", key.code);
            keyObj.put("type", key.type.ordinal());

            keysArray.put(keyObj);
        }

        return keysArray;
    }
    
    public List<Key> getKeys() {
        // Never returns null, so callers can iterate without checking.
        return keys == null ? List.of() : keys;
    }
    
    public void setKeys(List<Key> keys) {
        // Copies the list, so later changes to the caller's list do not affect the binding.
        this.keys = new ArrayList<>(keys);
        StateStore.markDirty();
    }

    public String getId() {
        return id;
    }

    public class_2561 getDescription() {
        return description;
    }

    public void setDescription(class_2561 description) {
        this.description = description;
    }

    public interface KeyEvent{
        void action();
    }

    public enum KeyReturnStatus{
        ALLOW,
        CANCEL
    }
}
