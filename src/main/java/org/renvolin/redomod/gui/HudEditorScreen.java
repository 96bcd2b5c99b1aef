/*
 * Editor over the live HUD in which GUI-element modules are dragged with the left or right mouse
 * button. method_25426 sets every module's drawing override. Each render turns it off only around
 * drawing each GUI element, outlines the element, and first applies any active drag through
 * handleTransformation. A press either hits Done or starts a drag on the topmost module under the
 * cursor, a release ends the drag, and Escape closes the screen. method_25432 clears every
 * override and saves.
 */
package org.renvolin.redomod.gui;

import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.modules.ModuleBase;

public class HudEditorScreen extends class_437 {

	/**
	 * drawBar and method_25402 both compute the bar's top as field_22790 - BAR_HEIGHT - 14, and
	 * they must agree for clicks on Done to land on what is drawn.
	 */
	private static final int BAR_HEIGHT = 20;
	@Nullable
	private final class_437 parent;
	@Nullable
	private ModuleBase dragging = null;
	/**
	 * 0 or 1 while dragging, -1 otherwise. handleTransformation receives it and decides what each
	 * button does.
	 */
	private int dragButton = -1;
	/**
	 * Transform captured at the press. Each frame it is passed to handleTransformation together
	 * with the press position and the current cursor.
	 */
	private ModuleBase.OldTransform dragStart = null;
	private int dragStartX = 0;
	private int dragStartY = 0;
	/**
	 * Last cursor position, updated by both method_16014 and method_25394. Presses use these
	 * values rather than the event's own coordinates.
	 */
	private int mouseX = 0;
	private int mouseY = 0;

	public HudEditorScreen(@Nullable class_437 parent) {
		super(class_2561.method_43471("redomod.gui.edit_hud"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		// While the editor is open, prevent the modules from drawing themselves.
		for (ModuleBase module : RedoModside.getModules()) {
			module.setDrawingOverwritten(true);
		}
	}

	@Override
	public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float deltaTicks) {
		// Only a semi-transparent fill, so the real HUD stays visible beneath the editor.
		guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, 1 << 30);
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float deltaTicks) {
		super.method_25394(guiGraphics, mouseX, mouseY, deltaTicks);
		Theme.update();
		this.mouseX = mouseX;
		this.mouseY = mouseY;

		// Applied before drawing, so this frame's outline matches the module's new placement.
		if (dragging != null) {
			dragging.handleTransformation(dragButton, dragStart,
					mouseX, mouseY, dragStartX, dragStartY, this.isShiftDown());
		}

		// During a drag, the dragged module stays highlighted even when the cursor leaves it or
		// crosses another module.
		ModuleBase hovered = dragging != null ? dragging : moduleAt(mouseX, mouseY);

		for (ModuleBase module : RedoModside.getModules()) {
			if (!module.getData().isGuiElement())
				continue;

			// Drawing is allowed only for this call and then blocked again, so GUI elements are
			// drawn here and nowhere else while the editor is open.
			module.setDrawingOverwritten(false);
			module.draw(guiGraphics, class_9779.field_51955);
			module.setDrawingOverwritten(true);

			// In the four edge calls below, the first two entries pair as x bounds and the last
			// two as y bounds.
			int[] points = module.getPoints();
			// Accent for the hovered or dragged module; otherwise white at alpha 0x80 if visible,
			// or 0x40 if hidden.
			int color = module == hovered ? Theme.ACCENT : (module.getData().isVisible() ? 0x80FFFFFF : 0x40FFFFFF);
			guiGraphics.method_51738(points[0], points[1], points[2], color);
			guiGraphics.method_51738(points[0], points[1], points[3], color);
			guiGraphics.method_51742(points[0], points[2], points[3], color);
			guiGraphics.method_51742(points[1], points[2], points[3], color);

			if (!module.getData().isVisible()) {
				Ui.text(guiGraphics, module.getData().getName().method_27661()
								.method_27693(" · ").method_10852(
										class_2561.method_43471("redomod.gui.hidden")),
						points[0] + 3, points[2] + 3, Theme.TEXT_FAINT);
			}
		}

		// No tooltip during a drag.
		if (hovered != null && dragging == null) {
			// Show the hovered module's name.
			guiGraphics.method_51438(this.field_22793,
					hovered.getData().getName(), mouseX, mouseY);
		}
		drawBar(guiGraphics);
	}

	private int barWidth() {
		// Hint width plus 24, plus the Done width, plus 10. For example, a 150 px hint and 30 px
		// Done text give 150 + 24 + 50 + 10 = 234.
		return Ui.textWidth(this.hintText()) + 24 + doneWidth() + 10;
	}

	private int doneWidth() {
		return Ui.textWidth(class_2561.method_43471("redomod.gui.done")) + 20;
	}

	private class_2561 hintText() {
		return class_2561.method_43471("redomod.gui.hud_hint");
	}

	private void drawBar(class_332 g) {
		int width = barWidth();
		int x = (this.field_22789 - width) / 2;
		int y = this.field_22790 - BAR_HEIGHT - 14;

		// Control bar floating over the real HUD.
		Ui.glow(g, x, y, width, BAR_HEIGHT, 6, Theme.GLOW, 0x30, 4);
		Ui.framed(g, x, y, width, BAR_HEIGHT, 6, Theme.PANEL, Theme.BORDER);
		Ui.text(g, this.hintText(), x + 12, y + 6, Theme.TEXT_MUTED);

		// Done is 3 px in from the bar's right edge and 3 px below its top, and 14 px tall.
		int doneX = x + width - doneWidth() - 3;
		boolean doneHover = Ui.inside(this.mouseX, this.mouseY, doneX, y + 3, doneWidth(), 14);
		if (doneHover)
			Ui.glow(g, doneX, y + 3, doneWidth(), 14, 4, Theme.GLOW, 0x50, 3);
		Ui.accentRect(g, doneX, y + 3, doneWidth(), 14, 4, doneHover ? 1f : 0.85f);
		Ui.centeredText(g, class_2561.method_43471("redomod.gui.done"),
				doneX + doneWidth() / 2, y + 6, Theme.TEXT);
	}

	@Nullable
	private ModuleBase moduleAt(int x, int y) {
		List<ModuleBase> modules = RedoModside.getModules();
		// Back to front so an element drawn on top wins.
		for (int i = modules.size() - 1; i >= 0; i--) {
			ModuleBase module = modules.get(i);
			if (module.getData().isGuiElement() && module.isPointInside(x, y))
				return module;
		}
		return null;
	}

	// Shift state is passed to the drag handler; only the left shift key is checked.
	private boolean isShiftDown() {
		// False when field_22787 is null. The comparison with 1 matches GLFW_PRESS.
		return this.field_22787 != null && GLFW.glfwGetKey(
				this.field_22787.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_SHIFT) == 1;
	}

	// Cursor tracked directly; clicks use these coordinates.
	@Override
	public void method_16014(double mouseX, double mouseY) {
		this.mouseX = (int) mouseX;
		this.mouseY = (int) mouseY;
	}

	@Override
	public boolean method_25402(class_11909 mouseButtonEvent, boolean active) {
		int button = mouseButtonEvent.method_74245();
		int width = barWidth();
		int barX = (this.field_22789 - width) / 2;
		int barY = this.field_22790 - BAR_HEIGHT - 14;
		int doneX = barX + width - doneWidth() - 3;

		// Done is checked first, so a left press on it never starts a drag, even over a module.
		if (button == 0 && Ui.inside(this.mouseX, this.mouseY, doneX, barY + 3, doneWidth(), 14)) {
			this.method_25419();
			return true;
		}

		// Other buttons are left unconsumed.
		if (button != 0 && button != 1)
			return false;

		ModuleBase module = moduleAt(this.mouseX, this.mouseY);
		if (module == null)
			return false;

		this.dragging = module;
		this.dragButton = button;
		this.dragStart = module.getTransform();
		this.dragStartX = this.mouseX;
		this.dragStartY = this.mouseY;
		return true;
	}

	@Override
	public boolean method_25406(class_11909 mouseButtonEvent) {
		// Any release ends the drag, whichever button it was, and it returns true even when
		// nothing was being dragged.
		this.dragging = null;
		this.dragButton = -1;
		return true;
	}

	@Override
	public boolean method_25404(class_11908 keyEvent) {
		// Escape closes the editor.
		if (keyEvent.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
			this.method_25419();
			return true;
		}

		return super.method_25404(keyEvent);
	}

	@Override
	public void method_25419() {
		// parent may be null.
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	@Override
	public void method_25432() {
		for (ModuleBase module : RedoModside.getModules()) {
			module.setDrawingOverwritten(false);
		}

		// Called on every removal, whether or not anything was moved.
		RedoModside.save();
	}
}
