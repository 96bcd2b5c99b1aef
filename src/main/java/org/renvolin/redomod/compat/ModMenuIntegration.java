/*
 * Puts RedoModScreen into Mod Menu's config button through a subclass that keeps the screen it was
 * opened from, so closing goes back there.
 */
package org.renvolin.redomod.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.renvolin.redomod.gui.RedoModScreen;

public class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// The constructor reference fits ConfigScreenFactory, which passes in the current screen
		// as parent.
		return ModMenuScreen::new;
	}

	public static class ModMenuScreen extends RedoModScreen {
		private final class_437 parent;

		public ModMenuScreen(class_437 parent) {
			this.parent = parent;
		}

		@Override
		public void method_25419() {
			class_310.method_1551().method_1507(this.parent);
		}
	}
}
