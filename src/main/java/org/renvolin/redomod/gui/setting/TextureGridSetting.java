/*
 * Shows a labeled grid of texture tiles, each with a thumbnail and its name, plus an open-folder
 * button in the header. The selection is found by comparing each name with the selected supplier,
 * and clicking a tile passes its name to onClick. When flagName is set, each tile also gets a chip
 * whose click toggles the flag instead of selecting the tile. render and mouseClicked work out the
 * same geometry separately (button, grid top, columns, tile and chip boxes), so a layout change
 * must be made in both.
 */
package org.renvolin.redomod.gui.setting;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/**
 * A picker grid of texture thumbnails. The selected entry gets an accent
 * frame. {@code emptyText} is shown on a single line when {@code names} is
 * empty.
 *
 * <p>When {@code flagName} is set, each tile also carries a small chip that
 * does <em>not</em> select the texture but toggles its {@code flagGetter} flag
 * through {@code flagToggle}.
 */
public class TextureGridSetting extends Setting {

    /** Draws a texture thumbnail centered at {@code (cx, cy)}. */
    @FunctionalInterface
    public interface ThumbnailDrawer {

        /**
         * Receives the centre of the thumbnail area, not its corner.
         */
        void draw(class_332 ctx, String name, int cx, int cy);
    }

    private static final int TILE_W = 58;
    private static final int GAP = 6;
    private static final int THUMB = 30;
    private static final int FLAG_H = 11;

    private final class_2561 label;

    private final class_2561 emptyText;

    private final List<String> names;

    private final Supplier<String> selected;

    private final Consumer<String> onClick;

    private final ThumbnailDrawer thumbnails;

    private final Runnable openFolder;

    @Nullable
    private final class_2561 flagName;

    @Nullable
    private final Predicate<String> flagGetter;

    @Nullable
    private final Consumer<String> flagToggle;

    public TextureGridSetting(class_2561 label, class_2561 emptyText, List<String> names,
                              Supplier<String> selected, Consumer<String> onClick,
                              ThumbnailDrawer thumbnails, Runnable openFolder,
                              @Nullable class_2561 flagName, @Nullable Predicate<String> flagGetter,
                              @Nullable Consumer<String> flagToggle) {
        this.label = label;
        this.emptyText = emptyText;
        this.names = names;
        this.selected = selected;
        this.onClick = onClick;
        this.thumbnails = thumbnails;
        this.openFolder = openFolder;
        this.flagName = flagName;
        this.flagGetter = flagGetter;
        this.flagToggle = flagToggle;
    }

    private int tileHeight() {
        // The tile is 8 + 30 + 18 = 56 high, or 71 when the flag chip adds its 11 plus 4 of
        // spacing.
        return 8 + THUMB + 18 + (flagName != null ? FLAG_H + 4 : 0);
    }

    private int columns(int w) {
        // Each column takes TILE_W + GAP, with the trailing gap not needed; for w = 200 that gives
        // 206 / 64 = 3 columns, and never fewer than 1 on a narrow column.
        return Math.max(1, (w + GAP) / (TILE_W + GAP));
    }

    private class_2561 folderText() {
        return class_2561.method_43471("redomod.gui.open_folder");
    }

    private int folderButtonWidth() {
        return Ui.textWidth(folderText()) + 16;
    }

    @Override
    public int getHeight(int w) {
        // The empty case is 74 high: 30 for the header plus the 36-pixel message box, with 8 to
        // spare.
        if (names.isEmpty()) return 74;
        // The 30-pixel header is followed by rounded-up rows, each counting its trailing gap; 7
        // names in 3 columns give 3 rows, 30 + 3 * 62 = 216.
        return 18 + 12 + (names.size() + columns(w) - 1) / columns(w)
                * (tileHeight() + GAP);
    }

    @Override
    public void render(SettingHost host, class_332 ctx, int x, int y, int w, int mx, int my, float pt) {
        Ui.text(ctx, label, x, y + 10, Theme.TEXT);
        // The button sits right-aligned at y + 6, 15 high, the same rectangle mouseClicked tests.
        ButtonSetting.drawButton(ctx, folderText(),
                x + w - folderButtonWidth(), y + 6, folderButtonWidth(), 15, mx, my);

        // The grid begins 30 below the row top; mouseClicked uses the same offset.
        int gy = y + 30;
        if (names.isEmpty()) {
            Ui.framed(ctx, x, gy, w, 36, 6, Theme.PANEL, Theme.BORDER);
            Ui.centeredText(ctx, Ui.clip(emptyText, w - 16), x + w / 2, gy + 14, Theme.TEXT_FAINT);
            // With no names only the message box is drawn, and no tiles follow.
            return;
        }
        int cols = columns(w);
        String current = selected.get();
        int th = tileHeight();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            // Tiles are packed from the left at a fixed step of 64, so leftover width stays on the
            // right.
            int cx = x + (i % cols) * (TILE_W + GAP);
            int cy = gy + (i / cols) * (th + GAP);
            // A null selection matches no tile, since equals is called on the name.
            boolean on = name.equals(current);
            boolean hover = Ui.inside(mx, my, cx, cy, TILE_W, th);
            Ui.framed(ctx, cx, cy, TILE_W, th, 6,
                    on ? Theme.ACCENT_TINT : hover ? Theme.SURFACE_HOVER : Theme.SURFACE,
                    on ? Theme.ACCENT : hover ? Theme.CONTROL_ACTIVE : Theme.BORDER);
            thumbnails.draw(ctx, name, cx + TILE_W / 2, cy + 6 + THUMB / 2);
            Ui.centeredText(ctx, Ui.clip(class_2561.method_43470(name), TILE_W - 8),
                    cx + TILE_W / 2, cy + 6 + THUMB + 5, on ? Theme.TEXT : Theme.TEXT_MUTED);
            // Drawing the chip needs flagName and flagGetter, while clicking it needs flagName and
            // flagToggle.
            if (flagName != null && flagGetter != null) {
                boolean flagOn = flagGetter.test(name);
                // The chip is the caption's width plus 10, centred, with its bottom 5 pixels above
                // the tile's.
                int fw = Ui.textWidth(flagName) + 10;
                int fx = cx + (TILE_W - fw) / 2;
                int fy = cy + th - FLAG_H - 5;
                boolean fHover = Ui.inside(mx, my, fx, fy, fw, FLAG_H);
                Ui.roundRect(ctx, fx, fy, fw, FLAG_H, 2,
                        flagOn ? Theme.ACCENT : fHover ? Theme.CONTROL_ACTIVE : Theme.CONTROL);
                Ui.centeredText(ctx, flagName, fx + fw / 2, fy + 2,
                        flagOn ? Theme.TEXT : Theme.TEXT_FAINT);
            }
        }
    }

    @Override
    public boolean mouseClicked(SettingHost host, int x, int y, int w, double mx, double my, int button) {
        // Only button 0 is handled; any other button is never consumed.
        if (button != 0) return false;
        // The folder button is tested first, so it works even when there are no names.
        if (Ui.inside(mx, my, x + w - folderButtonWidth(), y + 6, folderButtonWidth(), 15)) {
            openFolder.run();
            return true;
        }
        int cols = columns(w);
        int th = tileHeight();
        int gy = y + 30;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            int cx = x + (i % cols) * (TILE_W + GAP);
            int cy = gy + (i / cols) * (th + GAP);
            if (Ui.inside(mx, my, cx, cy, TILE_W, th)) {
                if (flagName != null && flagToggle != null) {
                    int fw = Ui.textWidth(flagName) + 10;
                    int fx = cx + (TILE_W - fw) / 2;
                    int fy = cy + th - FLAG_H - 5;
                    // The chip lies inside the tile, so it is tested before selection; a chip
                    // click toggles the flag without changing the selection.
                    if (Ui.inside(mx, my, fx, fy, fw, FLAG_H)) {
                        flagToggle.accept(name);
                        host.changed();
                        return true;
                    }
                }
                // Both a selection and a flag toggle call host.changed, so the host hears of
                // either change.
                onClick.accept(name);
                host.changed();
                return true;
            }
        }
        return false;
    }
}
