package org.renvolin.redomod.gui.setting;

import net.minecraft.class_332;

/**
 * One row of a settings list.
 *
 * <p>Rows render themselves at an absolute position. {@code y} is the screen y
 * and {@code x}/{@code w} describe the full content column; the implementation
 * decides how its parts share that column. {@link #getHeight(int)} lets each
 * row report its own height for a given width.
 */
public abstract class Setting {

    /** Height of this row for a content column of width {@code w}. */
    public abstract int getHeight(int w);

    /**
     * Draws this row with its top-left at {@code (x, y)}.
     *
     * @param host row context (text fields, tooltips, focus)
     * @param ctx the draw context
     * @param x left edge of the content column
     * @param y screen y the row starts at
     * @param w width of the content column
     * @param mx screen mouse x
     * @param my screen mouse y
     * @param pt frame fraction, for smooth controls
     */
    public abstract void render(SettingHost host, class_332 ctx, int x, int y, int w,
                                int mx, int my, float pt);

    /**
     * Handles a click on this row whose top-left is {@code (x, y)}.
     * Returns {@code true} if the click was consumed.
     */
    public boolean mouseClicked(SettingHost host, int x, int y, int w,
                                double mx, double my, int button) {
        // Rows without interaction never consume clicks.
        return false;
    }

    /** Hook for rows that create host resources (text fields) once they're mounted. */
    public void attach(SettingHost host) {
    }
}
