/*
 * Holds the selected local cape file name, makes sure the needed cape textures are uploaded, and
 * gives the render code the asset for that selection. Uploads start from several places: client
 * start-up, a change to enabled, listing the capes for the settings page, a new selection, and
 * each update tick while enabled for files that changed. The settings page shows a grid of cape
 * textures plus a preview pose; only the elytra pose changes the preview player, by setting a pose
 * and equipping an item.
 */
package org.renvolin.redomod.modules;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_10799;
import net.minecraft.class_12079;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4050;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.json.JSONObject;
import org.renvolin.redomod.RenvoLinHelper;
import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.PlayerPreview;
import org.renvolin.redomod.gui.setting.ChoiceSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.TextureGridSetting;
import org.renvolin.redomod.skins.LocalTextures;

/**
 * Lets the player choose a cape from the local cape textures.
 */
public class CapeModule extends ModuleBase {
    private static final LocalTextures.Type TYPE = LocalTextures.Type.CAPE;

    /**
     * An empty string means no cape; picking the selected cape again in select returns it to
     * empty.
     */
    @JsonOption(name = "cape")
    private String cape = "";
    private PreviewPose previewPose = PreviewPose.STANDING;

    public CapeModule() {
        super(new ModuleData("cape"));

        getData().setGuiElement(false);
        // Only the selected cape is uploaded here, and only if it is not already present.
        getData().setOnEnableChanged(() -> LocalTextures.uploadIfMissing(TYPE, cape));
        // At start-up the textures are marked ready before the folder watch starts and the saved
        // cape is uploaded.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            LocalTextures.markReady();
            LocalTextures.startWatching(TYPE);
            LocalTextures.upload(TYPE, cape);
        });
    }

    @Override
    public Category getCategory() {
        return Category.APPEARANCE;
    }

    @Override
    public void update(class_310 client) {
        // Changes are polled only while the module is enabled.
        if (!getData().isEnabled()) return;

        // A change to the selected file or to one already uploaded is uploaded again; new capes are
        // picked up when the settings page lists them.
        LocalTextures.pollChanges(TYPE, fileName -> {
            // Only the selected cape or a cape that is already loaded is uploaded again; other
            // changed files wait for the settings page.
            if (fileName.equals(cape) || LocalTextures.isLoaded(TYPE, fileName))
                LocalTextures.upload(TYPE, fileName);
        });
    }

    @Override
    public List<Setting> buildSettings() {
        // Each listed cape is uploaded if missing so the grid can draw every cell.
        List<String> capes = LocalTextures.list(TYPE);
        for (String fileName : capes)
            LocalTextures.uploadIfMissing(TYPE, fileName);

        return List.of(
                new TextureGridSetting(class_2561.method_43471("redomod.module.cape.capes"),
                        class_2561.method_43471("redomod.module.cape.empty"), capes, () -> cape, this::select,
                        (graphics, name, x, y) -> {
                            Matrix3x2fStack matrices = graphics.method_51448();
                            matrices.pushMatrix();
                            // The 10 by 16 region drawn at 1.75 scale covers 17.5 by 28 pixels, so
                            // the -8.75 and -14 offsets centre it on x and y.
                            matrices.translate(x - 8.75F, y - 14F);
                            matrices.scale(1.75F, 1.75F);

                            graphics.method_25290(class_10799.field_56883, LocalTextures.getIdentifier(TYPE, name), 0, 0, 1.0F, 1.0F, 10, 16, 64, 32);

                            matrices.popMatrix();
                        }, () -> LocalTextures.openFolder(TYPE), null, null, null),
                new ChoiceSetting<>(class_2561.method_43471("redomod.module.cape.preview"),
                        class_2561.method_43471("redomod.module.cape.preview.description"),
                        List.of(PreviewPose.values()), PreviewPose::getName,
                        () -> previewPose, pose -> previewPose = pose));
    }

    private void select(String fileName) {
        // Picking the current cape again clears the selection.
        cape = fileName.equals(cape) ? "" : fileName;
        LocalTextures.uploadIfMissing(TYPE, cape);

        // Marks stored state dirty so the new selection is saved.
        StateStore.markDirty();
    }

    @Override
    public PlayerPreview getPlayerPreview() {
        return new PlayerPreview() {
            @Override
            public boolean showBack() {
                return true;
            }

            @Override
            public RenvoLinHelper.PlayerRenderModifier modifier() {
                return player -> {
                    // The standing pose leaves the preview player unchanged.
                    if (previewPose == PreviewPose.ELYTRA) {
                        player.method_18380(class_4050.field_18077);

                        player.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8833));
                    }
                };
            }
        };
    }

    /**
     * @return the cape to render, or {@code null} to render no cape.
     */
    @Nullable
    public class_12079.class_12081 getAsset() {
        // Looks up the asset for the current selection, including the empty no-cape value.
        return LocalTextures.getAsset(TYPE, cape);
    }

    @Override
    protected void migrateLegacy(JSONObject jsonObject, JSONObject legacyJson) {
        // Migration is skipped when the current save already has a cape entry.
        if (jsonObject.has("cape")) return;

        JSONObject localSkin = legacyJson.optJSONObject("local_skin");
        if (localSkin == null) return;

        String legacyCape = localSkin.optString("cape", "");
        // A blank legacy cape leaves both the selection and enabled as they were.
        if (legacyCape.isBlank()) return;

        cape = legacyCape;
        // The legacy enabled flag applies only if the current save has no enabled value of its
        // own.
        if (!jsonObject.has("enabled"))
            getData().setEnabled(localSkin.optBoolean("enabled", false));
    }

    private enum PreviewPose {
        STANDING("standing"),
        ELYTRA("elytra");

        private final String key;

        PreviewPose(String key) {
            this.key = key;
        }

        class_2561 getName() {
            return class_2561.method_43471("redomod.module.cape.preview." + key);
        }
    }
}
