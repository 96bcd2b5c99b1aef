/*
 * Replaces the local player's skin with a PNG from the skin folder, chosen from a grid or
 * downloaded by player name. The selected name and a per-name slim-arm map are persisted, the map
 * as an extra slim_list array in the module JSON. While enabled, update re-uploads skins whose
 * files change on disk. getAsset and getModel expose the selected texture and arm model, both null
 * when nothing is loaded. fetch runs the lookups and download on a background thread, reports
 * progress through volatile fields the settings widget reads, and applies the result on the client
 * thread.
 */
package org.renvolin.redomod.modules;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_12079;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7532;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;
import org.renvolin.redomod.RenvoLinHelper;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.PlayerPreview;
import org.renvolin.redomod.gui.RedoModScreen;
import org.renvolin.redomod.gui.setting.FetchSkinSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.TextureGridSetting;
import org.renvolin.redomod.skins.LocalTextures;

/** Shows a locally stored picture as your own player skin. */
public class LocalSkinModule extends ModuleBase {
	private static final LocalTextures.Type TYPE = LocalTextures.Type.SKIN;

	@JsonOption(name = "skin")
	private String skin = "";

	/** Per-skin flag: true renders the slim-arm model. */
	private final HashMap<String, Boolean> slimSkins = new HashMap<>();

	/**
	 * One shared client: redirects followed, 8-second connect timeout; each request adds its own
	 * 10-second timeout.
	 */
	private static final HttpClient HTTP = HttpClient.newBuilder()
			.followRedirects(HttpClient.Redirect.NORMAL)
			.connectTimeout(Duration.ofSeconds(8))
			.build();
	/**
	 * Volatile because the background fetch writes them while the settings widget reads them;
	 * fetching also stops a second fetch from starting while one runs.
	 */
	private volatile class_2561 fetchStatus = class_2561.method_43473();
	private volatile boolean fetching = false;

	public LocalSkinModule() {
		super(new ModuleData("local_skin"));
		getData().setGuiElement(false);
		// Toggling the module uploads the selected skin if it is not loaded yet.
		getData().setOnEnableChanged(() -> LocalTextures.uploadIfMissing(TYPE, skin));
		ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
			// Textures are marked ready before watching and uploading start.
			LocalTextures.markReady();
			LocalTextures.startWatching(TYPE);
			LocalTextures.upload(TYPE, skin); // upload the current skin on start
		});
	}

	@Override
	public Category getCategory() {
		return Category.APPEARANCE;
	}

	@Override
	public void update(class_310 client) {
		if (!getData().isEnabled())
			return;
		// Watched file changes re-upload the selected skin or one already uploaded, only while enabled.
		LocalTextures.pollChanges(TYPE, name -> {
			if (name.equals(skin) || LocalTextures.isLoaded(TYPE, name))
				LocalTextures.upload(TYPE, name); // a selected or uploaded skin's file changed
		});
	}

	@Override
	public List<Setting> buildSettings() {
		List<String> names = LocalTextures.list(TYPE);
		for (String name : names)
			LocalTextures.uploadIfMissing(TYPE, name); // upload all skins for the grid previews
		// The preview supplier gives null until a skin is selected and its texture is loaded.
		return List.of(
				new FetchSkinSetting(class_2561.method_43471("redomod.module.local_skin.fetch"), this::fetch,
						() -> fetchStatus, () -> fetching,
						() -> skin.isBlank() || !LocalTextures.isLoaded(TYPE, skin)
								? null : LocalTextures.getIdentifier(TYPE, skin)),
				new TextureGridSetting(class_2561.method_43471("redomod.module.local_skin.skins"),
						class_2561.method_43471("redomod.module.local_skin.empty"), names,
						() -> skin, this::select, (graphics, name, x, y) ->
						class_7532.method_44445(graphics, LocalTextures.getIdentifier(TYPE, name), x - 12, y - 12, 24,
								true, false, -1),
						() -> LocalTextures.openFolder(TYPE),
						class_2561.method_43471("redomod.module.local_skin.slim"),
						name -> slimSkins.getOrDefault(name, false),
						name -> slimSkins.put(name, !slimSkins.getOrDefault(name, false)))
		);
	}

	/**
	 * Returns the body only on status 200 and null otherwise; network errors propagate to fetch's
	 * catch.
	 */
	private static String get(String url) throws Exception {
		HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder(URI.create(url))
				.timeout(Duration.ofSeconds(10)).GET().build(), HttpResponse.BodyHandlers.ofString());
		return response.statusCode() == 200 ? response.body() : null;
	}

	private void fetch(String name) {
		if (fetching)
			return;
		// Only 1 to 16 letters, digits or underscores pass: "Steve_1" is accepted, "a-b" or a
		// 17-character name is rejected without any request.
		if (!name.matches("[A-Za-z0-9_]{1,16}")) {
			fetchStatus = class_2561.method_43471("redomod.module.local_skin.fetch.invalid");
			return;
		}
		// Set before the async task starts so repeated clicks return early.
		fetching = true;
		fetchStatus = class_2561.method_43469("redomod.module.local_skin.fetch.loading", name);
		CompletableFuture.runAsync(() -> {
			try {
				// Both base URLs can be overridden by system properties; any non-200 answer here
				// is reported as not found.
				String profileJson = get(System.getProperty("larpmod.profileApi", "https://api.mojang.com")
						+ "/users/profiles/minecraft/" + name);
				if (profileJson == null) {
					done(class_2561.method_43469("redomod.module.local_skin.fetch.not_found", name));
					return;
				}
				JSONObject profile = new JSONObject(profileJson);
				// Uses the name as the server returns it, falling back to the typed one; this name
				// becomes the file name, the selection and the slim key.
				String actualName = profile.optString("name", name);
				String session = get(System.getProperty("larpmod.sessionApi", "https://sessionserver.mojang.com")
						+ "/session/minecraft/profile/"
						+ profile.getString("id"));
				if (session == null) {
					done(class_2561.method_43471("redomod.module.local_skin.fetch.failed"));
					return;
				}
				String url = null;
				boolean slim = false;
				// Each textures property holds Base64-encoded JSON; if several carry a SKIN entry,
				// the last one wins.
				JSONArray properties = new JSONObject(session).getJSONArray("properties");
				for (int i = 0; i < properties.length(); i++) {
					JSONObject entry = properties.getJSONObject(i);
					if (!"textures".equals(entry.optString("name")))
						continue;
					String decoded = new String(Base64.getDecoder().decode(
							entry.getString("value")), StandardCharsets.UTF_8);
					JSONObject skinTexture = new JSONObject(decoded).getJSONObject("textures")
							.optJSONObject("SKIN");
					if (skinTexture != null) {
						// The skin URL is upgraded from http to https before downloading.
						url = skinTexture.getString("url").replace("http://", "https://");
						JSONObject metadata = skinTexture.optJSONObject("metadata");
						// Slim only when the metadata model is exactly "slim"; missing metadata
						// means wide.
						slim = metadata != null && "slim".equals(metadata.optString("model"));
					}
				}
				if (url == null) {
					done(class_2561.method_43469("redomod.module.local_skin.fetch.no_skin", actualName));
					return;
				}
				HttpResponse<byte[]> image = HTTP.send(HttpRequest.newBuilder(URI.create(url))
						.timeout(Duration.ofSeconds(10)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
				if (image.statusCode() != 200) {
					done(class_2561.method_43471("redomod.module.local_skin.fetch.failed"));
					return;
				}
				// Writes into the skin folder, replacing any file with the same name.
				Path folder = TYPE.getDirectory();
				Files.createDirectories(folder);
				Files.write(folder.resolve(actualName + ".png"), image.body());
				boolean slimFinal = slim;
				// State changes run on the client thread via execute; an open RedoModScreen is
				// rebuilt so the grid shows the new skin.
				class_310.method_1551().execute(() -> {
					slimSkins.put(actualName, slimFinal);
					skin = actualName;
					LocalTextures.upload(TYPE, actualName);
					getData().setEnabled(true);
					StateStore.markDirty();
					fetching = false;
					fetchStatus = class_2561.method_43469("redomod.module.local_skin.fetch.done", actualName);
					if (class_310.method_1551().field_1755 instanceof RedoModScreen redoScreen)
						redoScreen.rebuild();
				});
			} catch (Exception e) {
				// Any failure, such as network errors, missing JSON keys, bad Base64 or write
				// errors, ends as failed and clears fetching so another fetch can run.
				done(class_2561.method_43471("redomod.module.local_skin.fetch.failed"));
			}
		});
	}

	/**
	 * Called from the background thread, which is why both fields are volatile.
	 */
	private void done(class_2561 status) {
		fetchStatus = status;
		fetching = false;
	}

	/**
	 * Selecting the current skin again clears it; unlike a fetch, selecting does not change the
	 * enabled state.
	 */
	private void select(String name) {
		skin = name.equals(skin) ? "" : name;
		LocalTextures.uploadIfMissing(TYPE, skin);
		StateStore.markDirty();
	}

	@Override
	public PlayerPreview getPlayerPreview() {
		// The preview never shows the back and applies no render changes.
		return new PlayerPreview() {
			@Override
			public boolean showBack() {
				return false;
			}

			@Override
			public RenvoLinHelper.PlayerRenderModifier modifier() {
				return player -> { };
			}
		};
	}

	@Nullable
	public class_12079.class_12081 getAsset() {
		return LocalTextures.getAsset(TYPE, skin);
	}

	/** Arm model of the selected skin, or null when no skin texture is available. */
	@Nullable
	public String getModel() {
		// Slim or wide comes from the per-skin map only once a texture asset exists; unknown skins
		// default to WIDE.
		if (getAsset() == null)
			return null;
		return slimSkins.getOrDefault(skin, false) ? "SLIM" : "WIDE";
	}

	@Override
	protected void loadJson(JSONObject json) throws Exception {
		super.loadJson(json);
		// A missing slim_list reads as empty; non-object entries and entries with an empty skin
		// name are skipped, and a missing slim reads as false.
		var array = StateStore.arrayOrEmpty(json, "slim_list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject entry = array.optJSONObject(i);
			if (entry == null)
				continue;
			String name = entry.optString("skin", "");
			if (!name.isEmpty())
				slimSkins.put(name, entry.optBoolean("slim", false));
		}
	}

	@Override
	public JSONObject saveJson() throws Exception {
		JSONObject json = super.saveJson();
		// Writes every map entry as {skin, slim}, the same shape loadJson reads back.
		JSONArray array = new JSONArray();
		for (Map.Entry<String, Boolean> entry : slimSkins.entrySet()) {
			JSONObject item = new JSONObject();
			item.put("skin", entry.getKey());
			item.put("slim", entry.getValue());
			array.put(item);
		}
		json.put("slim_list", array);
		return json;
	}
}
