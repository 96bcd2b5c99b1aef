package org.renvolin.redomod.modules;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.json.JSONObject;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.HudEditorScreen;
import org.renvolin.redomod.gui.PlayerPreview;
import org.renvolin.redomod.gui.Ui;
import org.renvolin.redomod.gui.setting.Setting;

/**
 * Base of every module: its data, its settings page, its per-tick update, its saved state and,
 * for modules that draw onto the HUD, the element's placement.
 * <p>
 * Saved state is every {@code @JsonOption} field of the module (found by reflection), the enabled
 * flag and, for HUD elements, the visible flag and the placement.
 * <p>
 * The placement is the element's top-left corner in GUI pixels and a scale. A HUD module says how
 * big its element is through {@link #getWidth()} and {@link #getHeight()} and draws it in
 * {@link #drawContent} with its top-left at the origin (or only gives a line of text through
 * {@link #getHudText()}); moving it onto its placement and scaling it is done here.
 */
public abstract class ModuleBase {

    /**
     * Key of the placement object; loadJson and saveJson must agree on it.
     */
    private static final String TRANSFORM_KEY = "transform";
    /**
     * The scale range is enforced on load and on every resize; both limits are themselves quarter
     * steps, so snapping never lands outside them.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 4f;
    /**
     * With shift held, a move snaps to this many GUI pixels and a resize snaps to quarter steps.
     */
    private static final int SNAP = 5;
    /**
     * Padding on every side of the text. The tests expect text drawn 3 px in from the placement.
     */
    private static final int TEXT_PADDING = 3;

    private final ModuleData data;

    private int x = 4;
    private int y = 4;
    private float scale = 1f;
    /** Set while the HUD editor is open: the editor draws the element itself, with its frame. */
    private boolean drawingOverwritten = false;

    protected ModuleBase(ModuleData data) {
        this.data = data;
    }

    public ModuleData getData() {
        return data;
    }

    public abstract Category getCategory();

    /** The rows of the module's settings page. Built anew each time the page opens. */
    public List<Setting> buildSettings() {
        return List.of();
    }

    /** Runs once per client tick, whether the module is on or not. */
    public void update(class_310 client) {
    }

    /** Runs once after every module and every keybind has loaded its saved state. */
    public void postLoad() {
    }

    /** The player shown beside the settings page, or null for none. */
    @Nullable
    public PlayerPreview getPlayerPreview() {
        return null;
    }

    /** Whether the menu shows an on/off switch for this module. */
    public boolean hasMasterToggle() {
        return true;
    }

    public boolean isOn() {
        return data.isEnabled();
    }

    public void setOn(boolean on) {
        data.setEnabled(on);
    }

    // ---------------------------------------------------------------------
    // Saved state
    // ---------------------------------------------------------------------

    /**
     * @param jsonObject  this module's saved object (empty when it has none)
     * @param modulesJson the saved objects of all modules, for settings that used to live in
     *                    another module
     */
    public void load(JSONObject jsonObject, JSONObject modulesJson) throws Exception {
        loadJson(jsonObject);
        migrateLegacy(jsonObject, modulesJson);
    }

    /**
     * Takes over settings saved by an older version in another place. Runs after
     * {@link #loadJson}, so whatever the module's own object holds has already been read.
     */
    protected void migrateLegacy(JSONObject jsonObject, JSONObject legacyJson) {
    }

    /**
     * Reads every {@code @JsonOption} field, the enabled flag and the HUD placement. A key that is
     * missing, or holds a value of the wrong type, leaves the field as it is.
     */
    protected void loadJson(JSONObject jsonObject) throws Exception {
        // Walks from the concrete class up to, but not including, ModuleBase, so fields of every
        // class in between are read. Two fields with the same option name both read the one key.
        for (Class<?> type = getClass(); type != ModuleBase.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                JsonOption option = field.getAnnotation(JsonOption.class);
                // A missing key is skipped outright, so the field keeps its default rather than
                // being reset.
                if (option == null || Modifier.isStatic(field.getModifiers()) || !jsonObject.has(option.name()))
                    continue;
                field.setAccessible(true);
                String name = option.name();
                // Only boolean, int and String are supported. Any other type throws part-way
                // through, leaving the enabled flag and the placement unread.
                if (field.getType() == boolean.class)
                    field.setBoolean(this, jsonObject.optBoolean(name, field.getBoolean(this)));
                else if (field.getType() == int.class)
                    field.setInt(this, jsonObject.optInt(name, field.getInt(this)));
                else if (field.getType() == String.class)
                    field.set(this, jsonObject.optString(name, (String) field.get(this)));
                else
                    throw new IllegalStateException("Unsupported @JsonOption type on " + field);
            }
        }

        // The fields are read first, so a callback run by the enabled change sees the saved
        // settings.
        data.setEnabled(jsonObject.optBoolean("enabled", data.isEnabled()));
        // Modules that draw nothing keep only their fields and the enabled flag.
        if (!data.isGuiElement())
            return;
        data.setVisible(jsonObject.optBoolean("visible", data.isVisible()));
        JSONObject transform = jsonObject.optJSONObject(TRANSFORM_KEY);
        if (transform != null) {
            x = transform.optInt("x", x);
            y = transform.optInt("y", y);
            // x and y are not limited here; getPoints keeps them on screen when drawing. A scale
            // outside 0.5..4 in the file is pulled into range.
            scale = Math.clamp(transform.optFloat("scale", scale), MIN_SCALE, MAX_SCALE);
        }
    }

    /** Writes what {@link #loadJson} reads. Subclasses add their own keys to the result. */
    public JSONObject saveJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        for (Class<?> type = getClass(); type != ModuleBase.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                JsonOption option = field.getAnnotation(JsonOption.class);
                // Uses the same walk as loadJson. On a duplicate option name, the superclass's
                // field is written last and wins.
                if (option == null || Modifier.isStatic(field.getModifiers()))
                    continue;
                field.setAccessible(true);
                jsonObject.put(option.name(), field.get(this));
            }
        }

        jsonObject.put("enabled", data.isEnabled());
        if (data.isGuiElement()) {
            jsonObject.put("visible", data.isVisible());
            JSONObject transform = new JSONObject();
            transform.put("x", x);
            transform.put("y", y);
            transform.put("scale", scale);
            jsonObject.put(TRANSFORM_KEY, transform);
        }
        return jsonObject;
    }

    // ---------------------------------------------------------------------
    // HUD element
    // ---------------------------------------------------------------------

    /**
     * The text of an element that is one line of text, or null for none. Such an element only
     * overrides this; its size and drawing follow from the text.
     */
    @Nullable
    protected class_2561 getHudText() {
        return null;
    }

    /** Unscaled width of what {@link #drawContent} draws. */
    protected int getWidth() {
        class_2561 text = getHudText();
        // For example, text 40 px wide gives 40 + 2 * 3 = 46.
        return text == null ? 0 : Ui.textWidth(text) + 2 * TEXT_PADDING;
    }

    /** Unscaled height of what {@link #drawContent} draws. */
    protected int getHeight() {
        return getHudText() == null ? 0 : Ui.font().field_2000 + 2 * TEXT_PADDING;
    }

    /**
     * Draws the element with its top-left corner at the origin, before scaling. By default the
     * {@linkplain #getHudText() text} in white with a shadow on a dim backing.
     */
    protected void drawContent(class_332 context, class_9779 tickCounter) {
        class_2561 text = getHudText();
        if (text == null)
            return;
        // The backing fills the whole padded box, the same size as getWidth and getHeight, so it
        // matches the bounds the editor hits.
        context.method_25294(0, 0, getWidth(), getHeight(), 0x60000000);
        context.method_51439(Ui.font(), text, TEXT_PADDING, TEXT_PADDING, 0xFFFFFFFF, true);
    }

    /** The placement a module starts with before anything is loaded. */
    protected void setDefaultTransform(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Draws the element at its placement while the module is on and the element visible. Inside
     * the HUD editor an element that is off is drawn too, so it can still be placed.
     */
    public void draw(class_332 context, class_9779 tickCounter) {
        // When the editor is drawing the element itself, drawing here too would show it twice. A
        // hidden element is never drawn, not even in the editor.
        if (drawingOverwritten || !data.isVisible())
            return;
        if (!data.isEnabled() && !(class_310.method_1551().field_1755 instanceof HudEditorScreen))
            return;
        int[] points = getPoints();
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        // Moves to the kept-on-screen corner from getPoints, not to the raw saved x and y.
        matrices.translate(points[0], points[2]);
        // Scaling after the move scales about the element's top-left, so a larger scale grows it
        // right and down without moving the corner.
        matrices.scale(scale, scale);
        drawContent(context, tickCounter);
        matrices.popMatrix();
    }

    public void setDrawingOverwritten(boolean drawingOverwritten) {
        this.drawingOverwritten = drawingOverwritten;
    }

    /**
     * The element's bounds on screen as {left, right, top, bottom}. The saved corner is kept on
     * screen here, so an element placed on a larger window still shows on a smaller one.
     */
    public int[] getPoints() {
        // For example, an unscaled width of 46 at scale 1.5 takes 69 screen pixels.
        int width = Math.round(getWidth() * scale);
        int height = Math.round(getHeight() * scale);
        class_1041 window = class_310.method_1551().method_22683();
        // The Math.max keeps the upper bound at 0 or above, because Math.clamp throws when min
        // exceeds max. An element wider than the window sits at 0 and runs off the right edge.
        int left = Math.clamp(x, 0, Math.max(0, window.method_4486() - width));
        int top = Math.clamp(y, 0, Math.max(0, window.method_4502() - height));
        // The order is left, right, top, bottom, so the corner is at indexes 0 and 2, not 0 and 1.
        return new int[] {left, left + width, top, top + height};
    }

    public boolean isPointInside(int pointX, int pointY) {
        int[] points = getPoints();
        // Both edges are inclusive, so the rightmost and bottom pixel rows count as inside.
        return pointX >= points[0] && pointX <= points[1] && pointY >= points[2] && pointY <= points[3];
    }

    /** The placement as it is now, where it is shown. */
    public OldTransform getTransform() {
        int[] points = getPoints();
        // Takes the corner as shown, so a drag starts from where the element is seen, even if the
        // saved corner lies off screen.
        return new OldTransform(points[0], points[2], scale);
    }

    /**
     * Applies a drag from the HUD editor, always measured from where the drag began: the left
     * button moves the element by the mouse offset, the right button resizes it as if its
     * bottom-right corner were dragged along the diagonal (the top-left corner stays). With shift
     * held the position snaps to a 5-pixel grid and the scale to quarter steps. The editor saves
     * the result when it closes.
     *
     * @param start  the placement when the drag began
     * @param startX mouse x when the drag began
     * @param startY mouse y when the drag began
     */
    public void handleTransformation(int button, OldTransform start, int mouseX, int mouseY, int startX, int startY, boolean shift) {
        int dx = mouseX - startX;
        int dy = mouseY - startY;
        if (button == 0) {
            int newX = start.x() + dx;
            int newY = start.y() + dy;
            if (shift) {
                // Snaps to the nearest multiple of 5: 12 becomes 10 and 13 becomes 15. A negative
                // result is then pulled to 0 by getPoints.
                newX = Math.round(newX / (float) SNAP) * SNAP;
                newY = Math.round(newY / (float) SNAP) * SNAP;
            }
            x = newX;
            y = newY;
        } else if (button == 1) {
            // The size is taken at the starting scale, because the whole drag is measured from its
            // start.
            float width = getWidth() * start.scale();
            float height = getHeight() * start.scale();
            float lengthSquared = width * width + height * height;
            // The mouse offset projected onto the diagonal, as a fraction of the diagonal.
            float factor = lengthSquared <= 0 ? 1f : 1f + (dx * width + dy * height) / lengthSquared;
            float newScale = start.scale() * factor;
            if (shift)
                newScale = Math.round(newScale * 4f) / 4f;
            scale = Math.clamp(newScale, MIN_SCALE, MAX_SCALE);
            // A resize puts the corner back at the start, so the top-left stays put and only the
            // scale changes.
            x = start.x();
            y = start.y();
        }
        // What is kept (and saved) is where the element ends up on this screen.
        int[] points = getPoints();
        x = points[0];
        y = points[2];
    }

    /** A placement kept from the start of a drag. */
    public record OldTransform(int x, int y, float scale) {
    }
}
