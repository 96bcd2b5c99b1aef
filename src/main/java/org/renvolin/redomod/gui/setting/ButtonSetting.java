/*
 * Provides a labeled row whose control is a push button sized from its own text. renderControl and
 * controlClicked both use controlWidth() and HEIGHT at the same cx, cy corner, so the drawn and
 * clickable areas match. A left click inside runs the action and reports a change to the host. It
 * also rebuilds the page, but only if rebuildsPage() was called beforehand. drawButton is public
 * and static and takes explicit bounds, so it does not depend on any instance state.
 */
package org.renvolin.redomod.gui.setting;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/** Push button that runs an action on click, optionally rebuilding the page. */
public class ButtonSetting extends LabeledSetting {
    private static final int HEIGHT = 15;

    private final class_2561 buttonText;
    private final Runnable action;
    /**
     * Off by default and turned on only through rebuildsPage, which returns this so it can be
     * chained onto the constructor.
     */
    private boolean rebuild = false;

    public ButtonSetting(class_2561 label, @Nullable class_2561 description, class_2561 buttonText, Runnable action) {
        super(label, description);
        this.buttonText = buttonText;
        this.action = action;
    }

    /** Rebuild the page after the action runs. */
    public ButtonSetting rebuildsPage() {
        this.rebuild = true;
        return this;
    }

    @Override
    protected int controlWidth() {
        // Adds 8 pixels of padding per side, so text 40 pixels wide gives a 56-pixel button.
        return Ui.textWidth(buttonText) + 16;
    }

    @Override
    protected int controlHeight() {
        return HEIGHT;
    }

    @Override
    protected void renderControl(SettingHost host, class_332 g, int cx, int cy, int mouseX, int mouseY, float partialTick) {
        drawButton(g, buttonText, cx, cy, controlWidth(), HEIGHT, mouseX, mouseY);
    }

    @Override
    protected boolean controlClicked(SettingHost host, int cx, int cy, double mouseX, double mouseY, int button) {
        // Non-left clicks and clicks outside the button return false, leaving the click unhandled
        // for the caller.
        if (button != 0 || !Ui.inside(mouseX, mouseY, cx, cy, controlWidth(), HEIGHT)) return false;
        action.run();
        host.changed();
        if (rebuild) host.rebuild();
        return true;
    }

    /** Draws a framed button with a hover glow. */
    public static void drawButton(class_332 g, class_2561 text, int x, int y, int w, int h, int mouseX, int mouseY) {
        boolean hovered = Ui.inside(mouseX, mouseY, x, y, w, h);
        if (hovered) Ui.glow(g, x, y, w, h, 4, Theme.GLOW, 48, 2);
        Ui.framed(g, x, y, w, h, 4,
                hovered ? Theme.CONTROL_HOVER : Theme.CONTROL,
                hovered ? Theme.BORDER_HOVER : Theme.BORDER);
        // Treats the text as 8 pixels tall and centres it vertically: for h = 15 the text top
        // lands 3 pixels below y.
        Ui.centeredText(g, text, x + w / 2, y + (h - 8) / 2, hovered ? Theme.TEXT : Theme.TEXT_MUTED);
    }
}
