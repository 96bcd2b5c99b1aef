/*
 * Produces a restyled copy of a shield stack held by the local player, giving it a base color and
 * up to MAX_LAYERS pattern layers taken from the mutable layers list. customize decides which
 * stacks qualify and calls build. build copies the stack, applies the base and the patterns looked
 * up in the world's registry, and caches the copy by the identity of the original. Settings edits
 * and applyDesign bump version so that stale copies are dropped. Preset DESIGNS and user-saved
 * designs are compared with the current layers by matches to find the selected tile. saveJson and
 * loadJson persist the layers and saved designs alongside the @JsonOption base.
 */
package org.renvolin.redomod.modules;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11566;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9307;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.setting.CycleSetting;
import org.renvolin.redomod.gui.setting.ItemGridSetting;
import org.renvolin.redomod.gui.setting.ItemPreviewSetting;
import org.renvolin.redomod.gui.setting.SectionSetting;
import org.renvolin.redomod.gui.setting.Setting;

public class CustomShieldModule extends ModuleBase
{
	public static final String NONE = "none";

	public static final int MAX_LAYERS = 6;

	/**
	 * Index 0 is NONE, which marks an unused layer; loadJson replaces any pattern not in this list
	 * with NONE for the live layers and drops it from saved designs.
	 */
	public static final List<String> PATTERNS = List.of(NONE,
			"creeper", "skull", "flower", "mojang", "globe", "piglin",
			"flow", "guster", "gradient", "gradient_up",
			"bricks", "border", "curly_border", "circle",
			"rhombus", "cross", "straight_cross", "small_stripes",
			"half_vertical", "half_horizontal", "half_vertical_right", "half_horizontal_bottom",
			"diagonal_left", "diagonal_right", "diagonal_up_left", "diagonal_up_right",
			"triangle_top", "triangle_bottom", "triangles_top", "triangles_bottom",
			"stripe_top", "stripe_bottom", "stripe_left", "stripe_right",
			"stripe_center", "stripe_middle", "stripe_downleft", "stripe_downright",
			"square_top_left", "square_top_right", "square_bottom_left", "square_bottom_right");

	public static final List<class_1767> COLORS = List.of(class_1767.values());

	/**
	 * patterns and colors are parallel lists where the same index describes one layer; name stays
	 * null for presets and is set only for saved designs.
	 */
	private record Design(String key, @Nullable String name, class_1767 base, List<String> patterns,
			List<class_1767> colors)
	{
		static Design of(String key, class_1767 base, Object... pairs)
		{
			var patterns = new ArrayList<String>();
			var colors = new ArrayList<class_1767>();

			// Only complete pairs are read, so five trailing arguments yield two layers and the
			// odd one is ignored; the casts require pattern-then-color order.
			for (int i = 0; i + 1 < pairs.length; i += 2)
			{
				patterns.add((String) pairs[i]);
				colors.add((class_1767) pairs[i + 1]);
			}

			return new Design(key, null, base, List.copyOf(patterns), List.copyOf(colors));
		}

		@Nullable
		public String name()
		{
			return name;
		}
	}

	/**
	 * The first entry is applied by the constructor as the starting look.
	 */
	private static final List<Design> DESIGNS = List.of(
			Design.of("purple_moon", class_1767.field_7945,
					"circle", class_1767.field_7952, "stripe_right", class_1767.field_7945,
					"gradient_up", class_1767.field_7963),
			Design.of("creeper", class_1767.field_7961,
					"creeper", class_1767.field_7963, "border", class_1767.field_7942),
			Design.of("reaper", class_1767.field_7963,
					"skull", class_1767.field_7952, "curly_border", class_1767.field_7944),
			Design.of("blossom", class_1767.field_7954,
					"flower", class_1767.field_7952, "gradient", class_1767.field_7958,
					"border", class_1767.field_7958),
			Design.of("royal", class_1767.field_7966,
					"straight_cross", class_1767.field_7947, "border", class_1767.field_7947,
					"circle", class_1767.field_7947),
			Design.of("inferno", class_1767.field_7964,
					"gradient_up", class_1767.field_7946, "gradient", class_1767.field_7963,
					"piglin", class_1767.field_7947),
			Design.of("ocean", class_1767.field_7955,
					"flow", class_1767.field_7952, "gradient", class_1767.field_7966),
			Design.of("storm", class_1767.field_7945,
					"guster", class_1767.field_7967, "gradient", class_1767.field_7963),
			Design.of("earth", class_1767.field_7951,
					"globe", class_1767.field_7942, "border", class_1767.field_7966),
			Design.of("knight", class_1767.field_7952,
					"cross", class_1767.field_7964, "border", class_1767.field_7964),
			Design.of("legend", class_1767.field_7963,
					"mojang", class_1767.field_7947, "border", class_1767.field_7947,
					"gradient", class_1767.field_7946));

	/**
	 * User designs in insertion order; saveCurrent names each from the count at save time and the
	 * right-click handler removes them.
	 */
	private final List<Design> saved = new ArrayList<>();
	/**
	 * Returned as the grid selection when no preset or saved design matches the current state.
	 */
	private static final Design CUSTOM = Design.of("custom", class_1767.field_7963);

	private static final class Layer
	{
		private String pattern = NONE;
		private class_1767 color = class_1767.field_7952;
	}

	// Styled copies, keyed by the identity of the original stack.
	private final Map<class_1799, class_1799> cache = new IdentityHashMap<>();
	/**
	 * Starting cachedVersion at -1 guarantees the first build clears the cache and records the
	 * current version.
	 */
	private int version = 0;
	private int cachedVersion = -1;

	@Nullable
	private class_1937 cachedWorld = null;

	@JsonOption(name = "base")
	private String base = "black";

	/**
	 * The constructor fills this with exactly MAX_LAYERS entries; unused slots hold NONE and keep
	 * their position even when a later slot is used.
	 */
	private final List<Layer> layers = new ArrayList<>();

	public CustomShieldModule()
	{
		super(new ModuleData("custom_shield"));

		getData().setGuiElement(false);
		for (int i = 0; i < MAX_LAYERS; i++)
			layers.add(new Layer());
		applyDesign(DESIGNS.get(0));
	}

	@Override
	public Category getCategory()
	{
		return Category.APPEARANCE;
	}

	private class_1767 baseColor()
	{
		// Parses the stored base name and falls back to class_1767.field_7963 when the name is not
		// recognized.
		return class_1767.method_7793(base, class_1767.field_7963);
	}

	/**
	 * Runs after every user edit in the settings: bumps version to invalidate styled copies,
	 * enables the module so the edit is visible, and marks state for saving.
	 */
	private void changed()
	{
		version++;
		if (!getData().isEnabled())
			getData().setEnabled(true);
		StateStore.markDirty();
	}

	/**
	 * Overwrites all MAX_LAYERS slots, resetting those past the design's layer count to NONE, so
	 * no pattern from the previous look survives.
	 */
	private void applyDesign(Design design)
	{
		base = design.base().method_7792();
		for (int i = 0; i < MAX_LAYERS; i++)
		{
			var layer = layers.get(i);
			if (i < design.patterns().size())
			{
				layer.pattern = design.patterns().get(i);
				layer.color = design.colors().get(i);
			}
			else
			{
				layer.pattern = NONE;
				layer.color = class_1767.field_7952;
			}
		}
		version++;
	}

	/**
	 * Compacts the layers by skipping NONE, so slots [circle, none, cross] become patterns
	 * [circle, cross]; comparisons therefore ignore gaps between used slots.
	 */
	private Design current(String name)
	{
		var patterns = new ArrayList<String>();
		var colors = new ArrayList<class_1767>();

		for (var layer : layers)
		{
			if (NONE.equals(layer.pattern))
				continue;

			patterns.add(layer.pattern);
			colors.add(layer.color);
		}

		return new Design("saved", name, baseColor(), List.copyOf(patterns), List.copyOf(colors));
	}

	private void saveCurrent()
	{
		// Saving is skipped when a saved design already equals the current state, which keeps the
		// list free of duplicates.
		if (saved.stream().anyMatch(this::matches))
			return;

		saved.add(current(
				class_2561.method_43469("redomod.module.custom_shield.saved_name", saved.size() + 1).getString()));

		StateStore.markDirty();
	}

	// Returns the styled copy for the local player's shield; every other stack is returned unchanged.
	public static class_1799 customize(class_1799 stack, @Nullable class_11566 player,
			@Nullable class_1937 world)
	{
		// While ItemGridSetting.drawingTiles is set, stacks pass through unchanged, so icons drawn
		// in that state keep the styling they were built with.
		if (stack == null || !stack.method_31574(class_1802.field_8255) || ItemGridSetting.drawingTiles)
			return stack;

		if (!(RedoModside.getModule("custom_shield") instanceof CustomShieldModule module)
				|| !module.getData().isEnabled())
			return stack;

		var client = class_310.method_1551();
		// The player check is a reference comparison with client.field_1724; a null player, or a
		// null client.field_1724, leaves the stack unchanged.
		if (client.field_1724 == null || player != client.field_1724)
			return stack;

		return module.build(stack, world != null ? world : client.field_1687);
	}

	// True when `styled` is the copy this module built from `source`.
	public static boolean isStyledCopyOf(class_1799 styled, class_1799 source)
	{
		if (!(RedoModside.getModule("custom_shield") instanceof CustomShieldModule module))
			return false;

		// Identity lookup: true only for the exact object held in the cache, and false after the
		// cache has been cleared.
		return module.cache.get(source) == styled;
	}

	private class_1799 build(class_1799 original, @Nullable class_1937 world)
	{
		// The size check runs before the insert below, so the map can reach 17 entries: at 16
		// nothing is cleared and one is added, and the next call sees 17 and clears.
		if (cachedVersion != version || cachedWorld != world || cache.size() > 16)
		{
			cache.clear();
			cachedVersion = version;
			cachedWorld = world;
		}

		var cached = cache.get(original);
		if (cached != null)
			return cached;

		// The original stack is never modified; only the copy receives the base color and
		// patterns.
		var stack = original.method_7972();
		stack.method_57379(class_9334.field_49620, baseColor());

		// Without a world the copy carries only the base color, and it is still cached until the
		// version or world changes.
		if (world != null)
		{
			try
			{
				var patterns =
						world.method_30349().method_30530(class_7924.field_41252);

				var builder = new class_9307.class_3750();
				for (var layer : layers)
				{
					if (NONE.equals(layer.pattern))
						continue;

					// Pattern names missing from the registry are skipped, so the remaining layers
					// keep their relative order.
					patterns
							.method_46746(class_5321.method_29179(class_7924.field_41252,
									class_2960.method_60656(layer.pattern)))
							.ifPresent(entry -> builder.method_16376(entry, layer.color));
				}

				stack.method_57379(class_9334.field_49619, builder.method_57573());
			}
			catch (Exception e)
			{
			}
		}

		cache.put(original, stack);
		return stack;
	}

	/**
	 * Builds a grid icon from a Design the same way build does from the layers, but on a new stack
	 * with no caching and always using the client's current world.
	 */
	private class_1799 designIcon(Design design)
	{
		var icon = new class_1799(class_1802.field_8255);
		icon.method_57379(class_9334.field_49620, design.base());

		var world = class_310.method_1551().field_1687;
		if (world == null)
			return icon;

		try
		{
			var patterns =
					world.method_30349().method_30530(class_7924.field_41252);

			var builder = new class_9307.class_3750();
			for (int i = 0; i < design.patterns().size(); i++)
			{
				var entry = patterns
						.method_46746(class_5321.method_29179(class_7924.field_41252,
								class_2960.method_60656(design.patterns().get(i))));
				if (entry.isPresent())
					builder.method_16376(entry.get(), design.colors().get(i));
			}

			icon.method_57379(class_9334.field_49619, builder.method_57573());
		}
		catch (Exception e)
		{
		}

		return icon;
	}

	private static class_2561 patternName(String pattern)
	{
		return class_2561.method_43471("redomod.module.custom_shield.pattern." + pattern);
	}

	private static class_2561 colorName(class_1767 color)
	{
		return class_2561.method_43471("color.minecraft." + color.method_7792());
	}

	// Layers up to the last used one, plus one empty layer to add a new pattern.
	private int visibleLayers()
	{
		int last = -1;
		for (int i = 0; i < MAX_LAYERS; i++)
		{
			if (!NONE.equals(layers.get(i).pattern))
				last = i;
		}

		return Math.min(MAX_LAYERS, last + 2);
	}

	@Override
	public List<Setting> buildSettings()
	{
		var settings = new ArrayList<Setting>();

		settings.add(new ItemPreviewSetting(class_2561.method_43471("redomod.gui.preview"),
				() -> new class_1799(class_1802.field_8255)));

		// The selection is the first preset matching the current state, or CUSTOM when none match.
		settings.add(new ItemGridSetting<>(class_2561.method_43471("redomod.module.custom_shield.design"),
				DESIGNS,
				this::designIcon,
				design -> class_2561.method_43471("redomod.module.custom_shield.design." + design.key()),
				() -> DESIGNS.stream().filter(this::matches).findFirst().orElse(CUSTOM),
				design ->
				{
					applyDesign(design);
					changed();
				}));

		// The add tile stores the current state through saveCurrent; right-click removes a design
		// without calling changed, since saved designs play no part in build.
		settings.add(new ItemGridSetting<>(class_2561.method_43471("redomod.module.custom_shield.yours"),
				saved,
				this::designIcon,
				design -> class_2561.method_43470(design.name())
						.method_10852(class_2561.method_43471("redomod.module.custom_shield.yours.hint")),
				() -> saved.stream().filter(this::matches).findFirst().orElse(CUSTOM),
				design ->
				{
					applyDesign(design);
					changed();
				})
				.withAddTile(class_2561.method_43471("redomod.module.custom_shield.save"), this::saveCurrent)
				.withRightClick(design ->
				{
					saved.remove(design);
					StateStore.markDirty();
				}));

		settings.add(new SectionSetting(class_2561.method_43471("redomod.module.custom_shield.base")));

		settings.add(new CycleSetting<>(class_2561.method_43471("redomod.module.custom_shield.color"), null,
				COLORS,
				CustomShieldModule::colorName, class_1767::method_7787,
				this::baseColor,
				color ->
				{
					base = color.method_7792();
					changed();
				}));

		// visible is computed once per build, so the pattern cycle is marked rebuildsPage: the
		// number of layers shown and whether a color row appears both depend on the chosen
		// patterns.
		int visible = visibleLayers();
		for (int i = 0; i < visible; i++)
		{
			var layer = layers.get(i);

			settings.add(new SectionSetting(
					class_2561.method_43469("redomod.module.custom_shield.layer", i + 1)));

			settings.add(new CycleSetting<>(class_2561.method_43471("redomod.module.custom_shield.pattern"),
					i == 0
							? class_2561.method_43471("redomod.module.custom_shield.pattern.description")
							: null,
					PATTERNS,
					CustomShieldModule::patternName, null, () -> layer.pattern,
					pattern ->
					{
						layer.pattern = pattern;
						changed();
					}).rebuildsPage());

			// A color row is offered only for layers that have a pattern.
			if (!NONE.equals(layer.pattern))
			{
				settings.add(new CycleSetting<>(class_2561.method_43471("redomod.module.custom_shield.color"), null,
						COLORS,
						CustomShieldModule::colorName, class_1767::method_7787,
						() -> layer.color,
						color ->
						{
							layer.color = color;
							changed();
						}));
			}
		}

		return settings;
	}

	/**
	 * The base is compared by reference against the parsed base, and the layers in their compacted
	 * form, so the name passed to current is irrelevant.
	 */
	private boolean matches(Design design)
	{
		return design.base() == baseColor()
				&& design.patterns().equals(current("").patterns())
				&& design.colors().equals(current("").colors());
	}

	@Override
	protected void loadJson(JSONObject json) throws Exception
	{
		// The superclass load runs first and restores the @JsonOption base before the saved
		// designs and layers are read.
		super.loadJson(json);

		// The saved list is cleared even when the JSON has no "saved" array, so loading always
		// replaces the designs held in memory.
		saved.clear();
		var savedDesigns = json.optJSONArray("saved");
		if (savedDesigns != null)
		{
			for (int i = 0; i < savedDesigns.length(); i++)
			{
				var entry = savedDesigns.optJSONObject(i);
				if (entry == null)
					continue;

				var patterns = new ArrayList<String>();
				var colors = new ArrayList<class_1767>();

				var savedLayers = entry.optJSONArray("layers");
				// At most MAX_LAYERS entries are read per saved design; non-object entries,
				// unknown patterns and NONE are skipped.
				for (int j = 0; savedLayers != null && j < savedLayers.length()
						&& j < MAX_LAYERS; j++)
				{
					var layer = savedLayers.optJSONObject(j);

					if (layer == null || !PATTERNS.contains(layer.optString("pattern", NONE))
							|| NONE.equals(layer.optString("pattern", NONE)))
						continue;

					patterns.add(layer.optString("pattern", NONE));
					colors.add(class_1767.method_7793(layer.optString("color", "white"),
							class_1767.field_7952));
				}

				// A missing name defaults to "Design N", N being the 1-based array index, and an
				// unrecognized base falls back to class_1767.field_7963.
				saved.add(new Design("saved",
						entry.optString("name", "Design " + (i + 1)),
						class_1767.method_7793(entry.optString("base", "black"), class_1767.field_7963),
						List.copyOf(patterns), List.copyOf(colors)));
			}
		}

		var layersJson = json.optJSONArray("layers");
		// Without a "layers" array the current layers and version are left as they were.
		if (layersJson == null)
			return;

		for (int i = 0; i < MAX_LAYERS; i++)
		{
			var layer = layers.get(i);
			// Slots beyond the stored array, or with non-object entries, reset to NONE with the
			// default color name "white".
			var stored = i < layersJson.length() ? layersJson.optJSONObject(i) : null;

			var pattern = stored == null ? NONE : stored.optString("pattern", NONE);
			layer.pattern = PATTERNS.contains(pattern) ? pattern : NONE;

			layer.color = class_1767.method_7793(stored == null ? "white" : stored.optString("color", "white"),
					class_1767.field_7952);
		}

		version++;
	}

	@Override
	public JSONObject saveJson() throws Exception
	{
		var json = super.saveJson();

		var layersJson = new JSONArray();
		// Every slot is written, NONE included, so loadJson restores the layers by position, gaps
		// and all.
		for (var layer : layers)
		{
			var entry = new JSONObject();
			entry.put("pattern", layer.pattern);
			entry.put("color", layer.color.method_7792());
			layersJson.put(entry);
		}

		json.put("layers", layersJson);

		var designs = new JSONArray();
		for (var design : saved)
		{
			var entry = new JSONObject();
			// Saved designs are written in compacted form, holding only their used layers.
			entry.put("name", design.name());
			entry.put("base", design.base().method_7792());

			var savedLayers = new JSONArray();
			for (int i = 0; i < design.patterns().size(); i++)
			{
				var layer = new JSONObject();
				layer.put("pattern", design.patterns().get(i));
				layer.put("color", design.colors().get(i).method_7792());
				savedLayers.put(layer);
			}

			entry.put("layers", savedLayers);
			designs.put(entry);
		}

		json.put("saved", designs);
		return json;
	}
}
