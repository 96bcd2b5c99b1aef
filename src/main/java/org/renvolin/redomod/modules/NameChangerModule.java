/*
 * Rewrites player names inside text components. Each known name is matched case-insensitively as a
 * whole word and replaced by a configured shown string, with its &x shorthand turned into § codes.
 * The static apply entry point fetches the registered instance. getPattern rebuilds a cached regex
 * and lookup map whenever the rows, the self name, the enabled state of this module or the name
 * painter, or the current username change. appendRewritten then splices replacements into each
 * styled piece. Setting callbacks, loadJson and markDirty only set patternDirty, so the rebuild
 * happens lazily on the next rewrite.
 */
package org.renvolin.redomod.modules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.setting.AddRowSetting;
import org.renvolin.redomod.gui.setting.FieldRowSetting;
import org.renvolin.redomod.gui.setting.SectionSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.TextSetting;

public class NameChangerModule extends ModuleBase {
	private static final int MAX_NAME_LENGTH = 16;
	private static final int MAX_SHOWN_LENGTH = 64;
	private static final String NAME_CHAR = "[A-Za-z0-9_]";
	/**
	 * Used by formatColors; only the listed code letters count, so "&zBob" is left as typed.
	 */
	private static final Pattern COLOR_CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

	@JsonOption(name = "self_name")
	private String selfName = "";
	private final List<Entry> players = new ArrayList<>();

	@Nullable
	private Pattern pattern = null;
	/**
	 * Maps a lowercased player name to its § formatted shown string; it is rebuilt together with
	 * pattern and read once per match.
	 */
	private final Map<String, String> replacements = new HashMap<>();
	/**
	 * Set by every edit, load and markDirty; getPattern clears it when it rebuilds.
	 */
	private boolean patternDirty = true;
	private String cachedUsername = "";
	/**
	 * Last "enabled|painterActive" pair seen, e.g. "true|false"; a change forces a rebuild because
	 * both flags decide which names go into the map.
	 */
	private String cachedState = "";

	/**
	 * Lowercased current username, compared with each matched key to send the own name through the
	 * painter.
	 */
	private String ownKey = "";

	private static final Pattern LEGACY_CODE = Pattern.compile("§[0-9a-fk-orA-FK-OR]");

	/** Own shown name with its {@code &x} color codes removed, or null if not
	 *  in effect. */
	@Nullable public static String ownShownName() {
		if (!(RedoModside.getModule("name_changer") instanceof NameChangerModule m))
			return null;
		if (!m.getData().isEnabled() || m.selfName.isBlank())
			return null;
		// Strips only & codes from the raw setting, e.g. "&aBob" gives "Bob".
		return m.selfName.replaceAll("&[0-9a-fk-orA-FK-OR]", "");
	}

	public static void markDirty() {
		if (RedoModside.getModule("name_changer") instanceof NameChangerModule m)
			m.patternDirty = true;
	}

	public NameChangerModule() {
		super(new ModuleData("name_changer"));
		getData().setGuiElement(false);
	}

	@Override
	public Category getCategory() {
		return Category.IDENTITY;
	}

	/** Rewrites known names in {@code text} while this module or the name
	 *  painter is on; otherwise returns {@code text} unchanged. */
	public static class_2561 apply(class_2561 text) {
		if (text == null) return null;
		class_2561 out = text;
		NameChangerModule m = (NameChangerModule) RedoModside.getModule("name_changer");
		// The painter alone is enough to run rewrite, since it needs the own name matched even
		// while this module is off.
		if (m != null && (m.getData().isEnabled() || NameColorModule.activeOrNull() != null)) {
			out = m.rewrite(text);
		}
		return out;
	}

	private class_2561 rewrite(class_2561 text) {
		Pattern pattern = this.getPattern();
		// The whole plain string is searched first, so text with no match is returned as the same
		// object without being rebuilt.
		if (pattern != null && pattern.matcher(text.getString()).find()) {
			class_5250 out = class_2561.method_43473();
			// Each (style, raw) piece the visit hands over is rebuilt with its own style, so the
			// formatting of untouched text carries over into out.
			text.method_27658((style, raw) -> {
				this.appendRewritten(out, pattern, style, raw);
				return Optional.empty();
			}, class_2583.field_24360);
			return out;
		}
		return text;
	}

	private void appendRewritten(class_5250 out, Pattern pattern, class_2583 style, String raw) {
		Matcher matcher = pattern.matcher(raw);
		int plainFrom = 0;
		while (matcher.find()) {
			// Text between matches keeps the piece's style; e.g. "hi Steve!" becomes "hi ", the
			// replacement, then "!".
			if (matcher.start() > plainFrom) {
				out.method_10852(class_2561.method_43470(raw.substring(plainFrom, matcher.start())).method_10862(style));
			}
			// Keys were stored lowercased, so "STEVE", matched case-insensitively, still finds
			// "steve".
			String key = matcher.group().toLowerCase(Locale.ROOT);
			String replacement = this.replacements.get(key);
			NameColorModule color = NameColorModule.activeOrNull();
			if (color != null && key.equals(this.ownKey)) {
				// Own name goes through the painter, with § codes stripped.
				String painted = replacement == null ? matcher.group() : replacement;
				// The painted name gets only the painter's styling; the surrounding piece's style
				// is not applied to it.
				out.method_10852(color.paint(LEGACY_CODE.matcher(painted).replaceAll("")));
			} else {
				// A key with no entry falls back to the matched text as it appeared.
				out.method_10852(class_2561.method_43470(replacement == null ? matcher.group() : replacement).method_10862(style));
			}
			plainFrom = matcher.end();
		}
		if (plainFrom < raw.length()) {
			out.method_10852(class_2561.method_43470(raw.substring(plainFrom)).method_10862(style));
		}
	}

	@Nullable
	private Pattern getPattern() {
		String username = class_310.method_1551().method_1548().method_1676();
		String state = this.getData().isEnabled() + "|" + (NameColorModule.activeOrNull() != null);
		if (!state.equals(this.cachedState)) {
			this.cachedState = state;
			this.patternDirty = true;
		}
		// Rebuilds when flagged or when the session username differs from the one the map was
		// built for.
		if (this.patternDirty || !username.equals(this.cachedUsername)) {
			this.cachedUsername = username;
			this.patternDirty = false;
			this.rebuildPattern(username);
		}
		return this.pattern;
	}

	private void rebuildPattern(String username) {
		this.replacements.clear();
		ownKey = username.toLowerCase(Locale.ROOT);
		boolean on = this.getData().isEnabled();
		// While this module is off, the rows and the self name are skipped, leaving at most the
		// painter's own-name entry.
		for (Entry entry : on ? this.players : List.<Entry>of()) {
			if (entry.name.isBlank() || entry.shownAs.isBlank()) continue;
			// Names are trimmed and lowercased, rows with either field blank are skipped, and a
			// later row with the same name overwrites an earlier one.
			this.replacements.put(entry.name.trim().toLowerCase(Locale.ROOT), formatColors(entry.shownAs));
		}
		// Put after the rows, so the self name wins over a row that names your own username.
		if (on && !selfName.isBlank() && !username.isBlank())
			replacements.put(username.toLowerCase(Locale.ROOT), formatColors(selfName));
		// The painter still needs the own name matched when nothing replaces it.
		if (NameColorModule.activeOrNull() != null && !username.isBlank()
				&& !replacements.containsKey(ownKey))
			replacements.put(ownKey, username);
		// With no keys the pattern is null, and rewrite returns text unchanged.
		if (this.replacements.isEmpty()) {
			this.pattern = null;
			return;
		}
		ArrayList<String> names = new ArrayList<>(this.replacements.keySet());
		// Longest first, so "bobby" is tried before "bob" in the alternation.
		names.sort(Comparator.comparingInt(String::length).reversed());
		StringBuilder alternation = new StringBuilder();
		for (String name : names) {
			if (!alternation.isEmpty()) alternation.append('|');
			alternation.append(Pattern.quote(name));
		}
		// A name may start after a § code or after any non-name character, and must not be
		// followed by a name character; e.g. "§aSteve" matches although 'a' is a name character,
		// while "xSteve" and "Steve_2" do not.
		this.pattern = Pattern.compile("(?:(?<=§[0-9a-fk-orA-FK-OR])|(?<!" + NAME_CHAR + "))"
				+ "(?:" + alternation + ")"
				+ "(?!" + NAME_CHAR + ")",
				Pattern.CASE_INSENSITIVE);
	}

	/** The module's own {@code &x} shorthand → § codes. */
	private static String formatColors(String name) {
		return COLOR_CODE.matcher(name).replaceAll("§$1");
	}

	@Override
	public List<Setting> buildSettings() {
		ArrayList<Setting> settings = new ArrayList<>();
		settings.add(new SectionSetting(class_2561.method_43471("redomod.module.name_changer.you")));
		// The hint shows the current username; entering a non-blank self name also switches the
		// module on.
		settings.add(new TextSetting(
				class_2561.method_43471("redomod.module.name_changer.self_name"),
				class_2561.method_43471("redomod.module.name_changer.self_name.description"),
				() -> class_2561.method_43470(class_310.method_1551().method_1548().method_1676()),
				MAX_SHOWN_LENGTH,
				() -> this.selfName,
				selfName -> {
					this.selfName = selfName;
					this.patternDirty = true;
					if (!selfName.isBlank() && !this.getData().isEnabled())
						this.getData().setEnabled(true);
				}));

		settings.add(new SectionSetting(class_2561.method_43471("redomod.module.name_changer.others")));
		// Each row edits its Entry in place, and every change flags the pattern for rebuild.
		for (Entry entry : this.players) {
			settings.add(new FieldRowSetting(
					List.of(
							new FieldRowSetting.Field(
									() -> entry.name,
									name -> {
										// Names are trimmed on entry as well as when the map is
										// built.
										entry.name = name.trim();
										this.patternDirty = true;
										this.enableWhenComplete(entry);
									},
									class_2561.method_43471("redomod.module.name_changer.player"),
									MAX_NAME_LENGTH
							),
							new FieldRowSetting.Field(
									() -> entry.shownAs,
									shown -> {
										entry.shownAs = shown;
										this.patternDirty = true;
										this.enableWhenComplete(entry);
									},
									class_2561.method_43471("redomod.module.name_changer.shown_as"),
									MAX_SHOWN_LENGTH
							)
					),
					null,
					() -> {
						this.players.remove(entry);
						this.patternDirty = true;
					}
			));
		}
		settings.add(new AddRowSetting(
				class_2561.method_43471("redomod.module.name_changer.add"),
				() -> {
					// A new row starts blank and stays out of the map until both fields are
					// filled.
					this.players.add(new Entry("", ""));
					this.patternDirty = true;
				}
		));
		return settings;
	}

	/** Turns the module on once a row has both a player and a shown name. */
	private void enableWhenComplete(Entry entry) {
		if (!entry.name.isBlank() && !entry.shownAs.isBlank()
				&& !this.getData().isEnabled())
			this.getData().setEnabled(true);
	}

	@Override
	protected void loadJson(JSONObject json) throws Exception {
		super.loadJson(json);
		// Cleared first so a repeated load replaces the rows instead of appending; non-object
		// array items are dropped and missing keys become empty strings.
		this.players.clear();
		JSONArray array = StateStore.arrayOrEmpty(json, "players");
		for (int i = 0; i < array.length(); i++) {
			JSONObject entry = array.optJSONObject(i);
			if (entry != null)
				this.players.add(new Entry(entry.optString("name", ""), entry.optString("shown_as", "")));
		}
		this.patternDirty = true;
	}

	@Override
	public JSONObject saveJson() throws Exception {
		JSONObject json = super.saveJson();
		JSONArray array = new JSONArray();
		// Blank rows are saved too, under the same keys that loadJson reads.
		for (Entry entry : this.players) {
			JSONObject object = new JSONObject();
			object.put("name", entry.name);
			object.put("shown_as", entry.shownAs);
			array.put(object);
		}
		json.put("players", array);
		return json;
	}

	/**
	 * One editable row: a player name and its shown string, with the & shorthand still
	 * unconverted.
	 */
	private static final class Entry {
		private String name;
		private String shownAs;

		private Entry(String name, String shownAs) {
			this.name = name;
			this.shownAs = shownAs;
		}
	}
}
