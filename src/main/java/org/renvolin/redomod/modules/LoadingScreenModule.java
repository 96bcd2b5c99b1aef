/*
 * Paints a user-chosen local picture over loading screens, scaled to cover the whole screen and
 * darkened by a vertical gradient. isLoadingScreen tells which screens qualify, and draw paints
 * only when active finds this module registered and enabled. pick caches one picture name per
 * screen instance, so a shuffled choice stays fixed until a different screen object is drawn.
 * Pictures are uploaded at client start and again on demand. The settings list offers a thumbnail
 * grid, a shuffle toggle and a darken choice that write straight into the persisted options.
 */
package org.renvolin.redomod.modules;

import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_435;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;
import org.renvolin.redomod.gui.setting.ChoiceSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.TextureGridSetting;
import org.renvolin.redomod.gui.setting.ToggleSetting;
import org.renvolin.redomod.skins.LocalTextures;

/** Custom loading screen: draws one of the user's pictures on loading screens. */
public class LoadingScreenModule extends ModuleBase {
	private static final LocalTextures.Type TYPE = LocalTextures.Type.LOADING;

	/**
	 * Chosen picture name; when blank, pick falls back to the first listed picture.
	 */
	@JsonOption(name = "picture")
	private String picture = "";
	@JsonOption(name = "shuffle")
	private boolean shuffle = false; // random image per loading screen
	@JsonOption(name = "darken")
	private int darken = 1; // gradient strength: 0 light, 1 normal, 2 strong

	/**
	 * lastScreen and shown cache the pick, so the choice is recomputed only when a different
	 * screen object is drawn, not every frame.
	 */
	private final Random random = new Random();
	@Nullable
	private class_437 lastScreen;
	private String shown = "";

	public LoadingScreenModule() {
		super(new ModuleData("loading_screen"));
		getData().setGuiElement(false);

		ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
			// Upload every loading picture before the first loading screen appears.
			for (String name : LocalTextures.list(TYPE))
				LocalTextures.uploadIfMissing(TYPE, name);
		});
	}

	@Override
	public Category getCategory() {
		return Category.APPEARANCE;
	}

	/**
	 * Yields null both when no module is registered under this id and when it is disabled, so
	 * callers need a single null check.
	 */
	@Nullable
	public static LoadingScreenModule active() {
		return !(RedoModside.getModule("loading_screen") instanceof LoadingScreenModule module) ||
				!module.getData().isEnabled() ? null : module;
	}

	/** Paints the picture over a loading screen's default background. */
	public static void draw(class_437 screen, class_332 graphics) {
		LoadingScreenModule module = active();
		if (module != null)
			module.drawPicture(screen, graphics);
	}

	/**
	 * With shuffle on, a random listed name is taken; otherwise the explicit picture, or the first
	 * listed one when none is chosen. Example: picture blank, names [a, b], shuffle off gives a.
	 * With shuffle on and an empty list it falls through to the picture choice.
	 */
	private String pick(class_437 screen) {
		if (screen != lastScreen) {
			lastScreen = screen;
			List<String> names = LocalTextures.list(TYPE);
			if (shuffle && !names.isEmpty())
				shown = names.get(random.nextInt(names.size()));
			else
				shown = picture.isBlank() && !names.isEmpty() ? names.get(0) : picture;
		}
		return shown;
	}

	/**
	 * Bails out when no name, no file, or no known size, leaving the default background visible;
	 * uploadIfMissing covers pictures added after startup.
	 */
	private void drawPicture(class_437 screen, class_332 graphics) {
		String name = pick(screen);
		if (name.isBlank() || !LocalTextures.exists(TYPE, name))
			return;
		LocalTextures.uploadIfMissing(TYPE, name);
		int[] size = LocalTextures.getSize(TYPE, name);
		if (size == null)
			return;
		drawCover(graphics, name, size, 0, 0, screen.field_22789, screen.field_22790);
		// Any darken value other than 0 or 2 uses the normal pair, so an out-of-range saved value
		// still draws.
		int top = switch (darken) { case 0 -> 0x00000000; case 2 -> 0x70000000; default -> 0x30000000; };
		int bottom = switch (darken) { case 0 -> 0x20000000; case 2 -> 0xB0000000; default -> 0x70000000; };
		graphics.method_25296(0, 0, screen.field_22789, screen.field_22790, top, bottom);
	}

	/**
	 * Crops the source to the target aspect ratio and centres it. Example: a 2000x1000 image on
	 * 800x600 gives 2000*600 > 1000*800, so vh = 1000, uw = round(1000*800/600) = 1333, and u
	 * starts at (2000-1333)/2 = 333.5.
	 */
	private static void drawCover(class_332 graphics, String name, int[] size, int x, int y, int width, int height) {
		int imgW = size[0], imgH = size[1];
		int uw, vh;
		if (imgW * height > imgH * width) { // image is relatively wider: crop the sides
			vh = imgH;
			// Math.max(1, ...) keeps the source region at least one pixel for extreme aspect
			// ratios.
			uw = Math.max(1, Math.round(imgH * (width / (float) height)));
		} else { // relatively taller: crop top and bottom
			uw = imgW;
			vh = Math.max(1, Math.round(imgW * (height / (float) width)));
		}
		graphics.method_25302(class_10799.field_56883, LocalTextures.getIdentifier(TYPE, name), x, y,
				(imgW - uw) / 2.0f, (imgH - vh) / 2.0f, width, height, uw, vh, imgW, imgH);
	}

	/**
	 * Clicking the selected picture again clears the choice; a new non-blank choice also enables
	 * the module.
	 */
	private void select(String texture) {
		picture = texture.equals(picture) ? "" : texture;
		LocalTextures.uploadIfMissing(TYPE, picture);
		if (!picture.isBlank())
			getData().setEnabled(true);
		StateStore.markDirty();
	}

	@Override
	public List<Setting> buildSettings() {
		List<String> names = LocalTextures.list(TYPE);
		for (String name : names)
			LocalTextures.uploadIfMissing(TYPE, name); // upload all pictures for the grid previews
		return List.of(
				new TextureGridSetting(class_2561.method_43471("redomod.module.loading_screen.pictures"),
						class_2561.method_43471("redomod.module.loading_screen.empty"), names,
						() -> picture, this::select, (graphics, name, x, y) -> {
					// Thumbnails are 50x28 centred on (x, y); a picture with no known size gets a
					// plain rounded placeholder instead.
					int[] size = LocalTextures.getSize(TYPE, name);
					if (size == null) {
						Ui.roundRect(graphics, x - 25, y - 14, 50, 28, 3, Theme.CONTROL);
						return;
					}
					drawCover(graphics, name, size, x - 25, y - 14, 50, 28);
				}, () -> LocalTextures.openFolder(TYPE), null, null, null),
				new ToggleSetting(class_2561.method_43471("redomod.module.loading_screen.shuffle"),
						class_2561.method_43471("redomod.module.loading_screen.shuffle.description"),
						() -> shuffle, value -> shuffle = value),
				new ChoiceSetting<>(class_2561.method_43471("redomod.module.loading_screen.darken"),
						class_2561.method_43471("redomod.module.loading_screen.darken.description"),
						List.of(0, 1, 2), value -> class_2561.method_43471("redomod.module.loading_screen.darken." + value),
						() -> darken, value -> darken = value)
		);
	}

	/** True for the screens that count as loading screens. */
	public static boolean isLoadingScreen(Object screen) {
		return screen instanceof class_412 || screen instanceof class_435;
	}
}
