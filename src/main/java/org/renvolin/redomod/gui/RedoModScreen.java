/*
 * Draws and drives a centred settings panel with three parts: a sidebar that chooses all modules,
 * favorites or one category; a scrollable, searchable module list; and a page for one module whose
 * Setting rows call back into the SettingHost methods at the end. buildChildren replaces the
 * widgets whenever the view changes, adding the search box for the list or the page's settings for
 * a page. Each render measures contentHeight and clamps scroll. The click handlers repeat the same
 * layout arithmetic against that state, so drawing and hit-testing must change together. The last
 * category and favorites choice sit in static fields, so a new screen opens where the old one left
 * off.
 */
package org.renvolin.redomod.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;
import org.renvolin.redomod.RenvoLinHelper;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.StateStore;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.SettingHost;
import org.renvolin.redomod.modules.Category;
import org.renvolin.redomod.modules.MenuStyleModule;
import org.renvolin.redomod.modules.ModuleBase;

public class RedoModScreen extends class_437
		implements SettingHost {

	/**
	 * Layout sizes in GUI pixels. drawSidebar, handleSidebarClick, the row drawing and the click
	 * handlers all derive positions from these, so changing one moves both what is drawn and where
	 * clicks land.
	 */
	private static final int SIDEBAR_WIDTH = 120;
	private static final int ROW_HEIGHT = 34;
	private static final int ROW_GAP = 5;
	private static final int GROUP_HEADER = 22;
	private static final int NAV_HEIGHT = 18;
	private static final int PREVIEW_WIDTH = 108;
	private static final int SEARCH_WIDTH = 112;

	/**
	 * Module ids removed from the menu list, the sidebar counts and the favorites view.
	 */
	private static final List<String> HIDDEN_MODULES = List.of("scroll_click");

	/**
	 * Static so a freshly opened screen starts on the category picked last; null stands for the
	 * all-modules view.
	 */
	@Nullable private static Category lastCategory = null;

	private final Anim anim = new Anim();
	@Nullable private Category category = lastCategory;
	private static boolean lastFavorites = false;
	/**
	 * Copied from the static flag at construction; selectCategory and selectFavorites keep the two
	 * in step.
	 */
	private boolean favoritesView = lastFavorites;
	/**
	 * Module whose page is open; null shows the list. Rendering, click routing, viewportTop and
	 * buildChildren all branch on this.
	 */
	@Nullable private ModuleBase page = null;
	private List<Setting> settings = List.of();
	/**
	 * Text fields created through createTextField for the open page. drawPage turns them all off
	 * each frame and renderTextField turns back on only those it places in view.
	 */
	private final List<class_342> pageFields = new ArrayList<>();
	@Nullable private class_342 search;
	/**
	 * Kept outside the field so buildChildren can restore the query into a new search box.
	 */
	private String searchText = "";

	/**
	 * scroll is the eased offset drawn each frame, and scrollTarget is where wheel input sends it;
	 * clampScroll keeps both in [0, contentHeight - viewport].
	 */
	private float scroll = 0, scrollTarget = 0;
	/**
	 * Measured during render and reused by the click handlers, the edge fades and the scrollbar,
	 * so clicks use the layout of the last drawn frame.
	 */
	private int contentHeight = 0;

	private int panelX, panelY, panelW, panelH;
	private int contentX, contentW;

	/**
	 * Last known pointer position from render and mouse moves; the click handlers test against
	 * these, not against the event coordinates.
	 */
	private int mouseX = 0, mouseY = 0;
	/**
	 * Cleared at the start of every render, so only something hovered in the current frame can
	 * show a tooltip.
	 */
	@Nullable private class_2561 tooltip = null;
	/**
	 * Each entry is {x, y, start time from Ui.time()}; drawRipples ages them out after half a
	 * second.
	 */
	private final List<float[]> ripples = new ArrayList<>();

	/**
	 * Rotation in degrees set by right-dragging the preview; pitch stays within ±35.
	 */
	private float previewYaw = 0, previewPitch = 0;
	private boolean draggingPreview = false;

	private static final int STAR = 14;

	/**
	 * open and content_in start at 0, so the first frames ease the panel and its content in.
	 */
	public RedoModScreen() {
		super(class_2561.method_43471("redomod.gui.title"));
		anim.set("open", 0);
		anim.set("content_in", 0);
	}

	@Override
	protected void method_25426() {
		// Leaves a 12-pixel margin on each side, caps the panel at 490 by 300 and centres it; a
		// 400-wide screen gives panelW 376 and panelX 12.
		panelW = Math.min(this.field_22789 - 24, 490);
		panelH = Math.min(this.field_22790 - 24, 300);
		panelX = (this.field_22789 - panelW) / 2;
		panelY = (this.field_22790 - panelH) / 2;

		// Content starts 16 pixels right of the sidebar and keeps 16 on the right; with panelW
		// 490, contentW is 338.
		contentX = panelX + SIDEBAR_WIDTH + 16;
		contentW = panelW - SIDEBAR_WIDTH - 32;

		buildChildren();
	}

	private void buildChildren() {
		method_37067();
		pageFields.clear();
		// search stays null while a page is open, and drawModuleList and renderTextField depend on
		// that.
		search = null;

		if (page == null) {
			// Created at 0,0 because renderTextField moves and sizes it each frame; it holds at
			// most 32 characters and is seeded with searchText so a rebuild keeps the query.
			search = new class_342(this.field_22793, 0, 0, SEARCH_WIDTH - 10, 8, class_2561.method_43473());
			search.method_1880(32);
			search.method_1858(false);
			search.method_71503(false);
			search.method_1868(Theme.TEXT);
			search.method_1852(searchText);
			search.method_47404(class_2561.method_43470("⌕ ")
					.method_10852(class_2561.method_43471("redomod.gui.search"))
					.method_54663(Theme.TEXT_FAINT));
			// Every edit refilters the list, and the scroll target returns to the top because the
			// list length changes.
			search.method_1863(t -> {
				searchText = t;
				scrollTarget = 0;
			});
			method_25429(search);
		} else {
			// Settings are rebuilt from the module each time, then each one attaches to this
			// screen as its SettingHost.
			settings = page.buildSettings();
			for (Setting s : settings) s.attach(this);
		}
	}

	/**
	 * A page with a player preview gives up PREVIEW_WIDTH plus a 14-pixel gap; contentW 338 leaves
	 * 216 for settings.
	 */
	private int pageContentWidth() {
		boolean hasPreview = page != null && page.getPlayerPreview() != null;
		return hasPreview ? contentW - PREVIEW_WIDTH - 14 : contentW;
	}

	private int headerTop() {
		return panelY + 16;
	}

	private int viewportTop() {
		// The list header is a fixed 36 pixels, while a page header grows with its description.
		return page == null ? headerTop() + 36 : headerTop() + pageHeaderHeight();
	}

	private int viewportBottom() {
		return panelY + panelH - 12;
	}

	private List<class_5481> pageDescription() {
		if (page == null) return List.of();

		// Wrapped 40 pixels narrower than the page and cut to two lines, so pageHeaderHeight stays
		// between 44 (no description) and 64 (two lines).
		List<class_5481> lines = this.field_22793.method_1728(page.getData().getDescription(), pageContentWidth() - 40);

		return lines.size() > 2 ? lines.subList(0, 2) : lines;
	}

	private int pageHeaderHeight() {
		return 32 + pageDescription().size() * 10 + 12;
	}

	/**
	 * Resets the preview angles and clears the animation state before re-arming content_in, so the
	 * page slides in from 10 pixels to the right.
	 */
	private void openPage(ModuleBase m) {
		clickSound(1.15f);
		page = m;
		previewYaw = 0;
		previewPitch = 0;
		draggingPreview = false;
		resetScroll();
		anim.clear();
		anim.set("content_in", 0);
		buildChildren();
	}

	/**
	 * Unlike openPage this keeps the animation state, so list hover and switch values carry on
	 * where they were.
	 */
	private void closePage() {
		clickSound(0.95f);
		page = null;
		resetScroll();
		anim.set("content_in", 0);
		buildChildren();
	}

	/**
	 * selectCategory(null) clears favoritesView, so both flags must be set after that call.
	 */
	private void selectFavorites() {
		selectCategory(null);
		favoritesView = true;
		lastFavorites = true;
	}

	/**
	 * Any sidebar choice closes an open page and resets scroll, and the static copies are updated
	 * so the choice survives reopening the screen.
	 */
	private void selectCategory(@Nullable Category c) {
		clickSound(1.05f);
		category = c;
		lastCategory = c;
		favoritesView = false;
		lastFavorites = false;
		page = null;
		resetScroll();
		anim.set("content_in", 0);
		buildChildren();
	}

	private void resetScroll() {
		scroll = scrollTarget = 0;
		anim.set("scroll", 0);
	}

	/**
	 * Built fresh on each call in registry order with hidden ids removed; nothing is cached, so
	 * toggles and registry changes show up at once.
	 */
	private static List<ModuleBase> menuModules() {
		return RedoModside.getModules().stream()
				.filter(m -> !HIDDEN_MODULES.contains(m.getData().getId()))
				.toList();
	}

	/**
	 * False whenever MenuStyleModule.get() returns null; favorites are stored there by module id.
	 */
	private static boolean isFavorite(ModuleBase m) {
		MenuStyleModule style = MenuStyleModule.get();
		return style != null && style.isFavorite(m.getData().getId());
	}

	private void toggleFavorite(ModuleBase m) {
		clickSound(1.4f);
		MenuStyleModule style = MenuStyleModule.get();

		if (style != null) style.toggleFavorite(m.getData().getId());
	}

	/**
	 * Keeps the stored favorite order and skips ids that have no registered module or are hidden.
	 */
	private List<ModuleBase> favoriteModules() {
		MenuStyleModule style = MenuStyleModule.get();

		if (style == null) return List.of();

		ArrayList<ModuleBase> out = new ArrayList<>();
		for (String id : style.getFavorites()) {
			ModuleBase m = RedoModside.getModule(id);
			if (m != null && !HIDDEN_MODULES.contains(id)) out.add(m);
		}
		return out;
	}

	private class_2561 viewTitle() {
		if (favoritesView) return class_2561.method_43471("redomod.category.favorites");

		return category == null ? class_2561.method_43471("redomod.category.all") : category.getName();
	}

	/**
	 * The query is trimmed, lowercased and matched as a substring of the display name; " Fps "
	 * matches a name such as "FPS Display". In the favorites view the category argument is
	 * ignored.
	 */
	private List<ModuleBase> visibleModules(@Nullable Category c) {
		String query = searchText.trim().toLowerCase();

		if (favoritesView) {
			return favoriteModules().stream()
					.filter(m -> query.isEmpty() || m.getData().getName().getString().toLowerCase().contains(query))
					.toList();
		}

		return menuModules().stream()
				.filter(m -> c == null || m.getCategory() == c)
				.filter(m -> query.isEmpty() || m.getData().getName().getString().toLowerCase().contains(query))
				.toList();
	}

	/**
	 * The grouped layout, with each non-empty category header followed by its modules, appears
	 * only for "all" with a blank search; anything else gives a flat list. Entries mix Category
	 * and ModuleBase, and the drawing and click code dispatches on that type.
	 */
	private List<Object> listEntries() {
		ArrayList<Object> entries = new ArrayList<>();

		if (category == null && !favoritesView && searchText.isBlank()) {
			for (Category c : Category.values()) {
				List<ModuleBase> group = visibleModules(c);

				if (!group.isEmpty()) {
					entries.add(c);
					entries.addAll(group);
				}
			}
		} else {
			entries.addAll(visibleModules(category));
		}

		return entries;
	}

	private static int entryHeight(Object entry) {
		// A header takes 22 pixels and a row 34 plus a 5 gap; one header with three modules totals
		// 22 + 3 × 39 = 139.
		return entry instanceof Category ? GROUP_HEADER : ROW_HEIGHT + ROW_GAP;
	}

	/**
	 * null, the all view, maps to its own icon key; every other key is chosen per Category
	 * constant.
	 */
	private static String categoryIcon(@Nullable Category c) {
		if (c == null) return "all";

		return switch (c) {
			case IDENTITY -> "identity";
			case APPEARANCE -> "appearance";
			case HUD -> "hud";
			case UTILITY -> "utility";
		};
	}

	/**
	 * Known ids get a fixed glyph. Any other module shows the first letter of its name in upper
	 * case, or a bullet when the name is empty.
	 */
	private static String moduleIcon(ModuleBase m) {
		return switch (m.getData().getId()) {
			case "name_color" -> "✎";
			case "name_changer" -> "Aa";
			case "local_skin" -> "☺";
			case "cape" -> "⚑";
			case "custom_rank" -> "♛";
			case "nametag" -> "☰";
			case "tps_display" -> "⌛";
			case "fps_display" -> "⚡";
			case "angle_display" -> "∠";
			case "menu_style" -> "◐";
			case "particles" -> "✺";
			case "fullbright" -> "☀";
			case "custom_shield" -> "◈";
			case "shield_stun_sound" -> "♪";
			case "armor_trims" -> "✦";
			case "glint_color" -> "✧";
			case "larp_tier" -> "⚔";
			case "scroll_click" -> "⇅";
			case "loading_screen" -> "▣";
			case "command_keys" -> "⌘";
			default -> {
				String name = m.getData().getName().getString();
				yield name.isEmpty() ? "•" : name.substring(0, 1).toUpperCase();
			}
		};
	}

	@Override
	public void method_25394(class_332 ctx, int mx, int my, float partialTick) {
		super.method_25394(ctx, mx, my, partialTick);
		mouseX = mx;
		mouseY = my;
		Theme.update();
		anim.tick();
		tooltip = null;
		scroll = anim.approach("scroll", scrollTarget, 22f);

		float open = anim.approach("open", 1f, 11f);
		float contentIn = anim.approach("content_in", 1f, 13f);

		drawBackdrop(ctx, open);

		Matrix3x2fStack pose = ctx.method_51448();
		// As open goes from 0 to 1, the panel scales from 0.94 to 1 and rises 6 pixels. The
		// translate, scale, translate sequence scales about the panel centre so it grows in place.
		float scale = 0.94f + 0.06f * open;
		pose.pushMatrix();
		pose.translate(panelX + panelW / 2f, panelY + panelH / 2f + (1f - open) * 6f);
		pose.scale(scale, scale);
		pose.translate(-(panelX + panelW / 2f), -(panelY + panelH / 2f));

		drawPanel(ctx);
		drawSidebar(ctx);

		pose.pushMatrix();
		// The content slides in from 10 pixels to the right inside its own push and pop, so the
		// sidebar does not move.
		pose.translate((1f - contentIn) * 10f, 0f);
		if (page == null) drawModuleList(ctx, partialTick);
		else drawPage(ctx, page, partialTick);
		pose.popMatrix();

		drawRipples(ctx);
		pose.popMatrix();

		// Drawn after both pops, at the raw pointer position, so the panel scale does not shift
		// the tooltip.
		if (tooltip != null) ctx.method_51438(this.field_22793, tooltip, mx, my);
	}

	/**
	 * The backdrop gradient fades in with open, and two orbs drift on sine and cosine paths near
	 * opposite corners of the panel (12%/15% and 88%/85%) with a radius of at least 60.
	 */
	private void drawBackdrop(class_332 ctx, float open) {
		ctx.method_25296(0, 0, this.field_22789, this.field_22790,
				Ui.withAlpha(Theme.BACKDROP_TOP, open), Ui.withAlpha(Theme.BACKDROP_BOTTOM, open));

		float t = Ui.time();
		int glow = Math.round(90 * open);
		int radius = Math.max(60, Math.min(this.field_22789, this.field_22790) / 3);
		Ui.orb(ctx, panelX + (int) (panelW * 0.12f + Math.sin(t * 0.35f) * 26), panelY + (int) (panelH * 0.15f + Math.cos(t * 0.28f) * 18), radius, Theme.GLOW, glow);
		Ui.orb(ctx, panelX + (int) (panelW * 0.88f + Math.cos(t * 0.31f) * 26), panelY + (int) (panelH * 0.85f + Math.sin(t * 0.4f) * 18), radius, Theme.ACCENT_2, glow);

		drawEffect(ctx, open);
	}

	// Deterministic pseudo-random value in [0, 1) for a particle index and salt.
	private static float hash(int i, int salt) {
		// The same index and salt always give the same value, so every particle keeps its identity
		// from frame to frame without stored state; all motion comes from Ui.time().
		double v = Math.sin(i * 12.9898 + salt * 78.233) * 43758.5453;

		return (float) (v - Math.floor(v));
	}

	/**
	 * Fractional part, which stays in [0, 1) for negative input too (wrap(-0.25) = 0.75), so
	 * particles moving upward reappear at the bottom.
	 */
	private static float wrap(float v) {
		return v - (float) Math.floor(v);
	}

	private void drawEffect(class_332 ctx, float open) {
		MenuStyleModule menu = MenuStyleModule.get();
		// Nothing is drawn without a MenuStyleModule or while the panel is almost fully closed;
		// every alpha below is also scaled by open.
		if (menu == null || open <= 0.01f) return;

		float t = Ui.time();
		int glow = Theme.GLOW;
		// ACCENT_2 with its alpha stripped, matching how glow is used as a bare RGB and given
		// alpha later.
		int pale = Theme.ACCENT_2 & 0xffffff;

		switch (menu.effect()) {
			case STARS -> {
				// 70 fixed points whose twinkle swings between 0.25 and 1; about 15% are 2 pixels
				// wide and get a small halo.
				for (int i = 0; i < 70; i++) {
					int x = (int) (hash(i, 1) * this.field_22789);
					int y = (int) (hash(i, 2) * this.field_22790);
					float twinkle = 0.25f + 0.75f * (0.5f + 0.5f * (float) Math.sin(t * (1.2f + hash(i, 3) * 2.5f) + hash(i, 4) * 6.28f));
					int size = hash(i, 5) > 0.85f ? 2 : 1;
					int color = hash(i, 6) > 0.7f ? (0xff000000 | glow) : 0xffffffff;
					ctx.method_25294(x, y, x + size, y + size, Ui.withAlpha(color, twinkle * open));

					if (size == 2) Ui.orb(ctx, x + 1, y + 1, 6, color, Math.round(64 * twinkle * open));
				}

				return;
			}
			case ORBS -> {
				for (int i = 0; i < 8; i++) {
					float speed = 0.6f + hash(i, 3);
					int x = (int) (hash(i, 1) * this.field_22789 + Math.sin(t * 0.25f * speed + i) * 40);
					// The vertical span is the screen height plus 120, offset by -60, so orbs
					// enter and leave off-screen instead of popping in.
					int y = (int) (wrap(hash(i, 2) - t * 0.012f * speed) * (this.field_22790 + 120)) - 60;
					int r = 16 + (int) (hash(i, 4) * 34);
					Ui.orb(ctx, x, y, r, i % 2 == 0 ? glow : pale, Math.round(52 * open));
				}

				return;
			}
			case SAKURA -> {
				for (int i = 0; i < 34; i++) {
					float speed = 0.5f + hash(i, 3);
					// Both axes wrap, with 10 pixels of slack on each side, and the petal width
					// pulses between 2 and 5 pixels.
					int x = (int) (wrap(hash(i, 1) + t * 0.01f * speed) * (this.field_22789 + 20)) - 10 + (int) (Math.sin(t * 0.9f * speed + hash(i, 5) * 6.28f) * 16);
					int y = (int) (wrap(hash(i, 2) + t * 0.045f * speed) * (this.field_22790 + 20)) - 10;
					float spin = hash(i, 5) * 6.28f;
					int w = 2 + Math.round(Math.abs((float) Math.sin(t * 1.6f * speed + spin)) * 3f);
					int h = 3 + Math.round(hash(i, 6) * 2f);
					int petal = Ui.blend(0xffffc4dd, 0xff000000 | glow, hash(i, 7) * 0.35f);
					Ui.roundRect(ctx, x, y, w, h, Math.min(w, h) / 2, Ui.withAlpha(petal, 0.85f * open));
				}

				return;
			}
			case SNOW -> {
				for (int i = 0; i < 60; i++) {
					float speed = 0.4f + hash(i, 3);
					int x = (int) (hash(i, 1) * this.field_22789 + Math.sin(t * 0.6f * speed + i) * 10);
					// Flakes fall by wrapping y downward and sway ±10 pixels horizontally.
					int y = (int) (wrap(hash(i, 2) + t * 0.03f * speed) * (this.field_22790 + 10)) - 5;
					int size = 1 + (int) (hash(i, 4) * 3);
					Ui.roundRect(ctx, x, y, size, size, size / 2, Ui.withAlpha(0xffffffff, (0.45f + hash(i, 5) * 0.5f) * open));
				}

				return;
			}
			case FIREFLIES -> {
				for (int i = 0; i < 22; i++) {
					int x = (int) (hash(i, 1) * this.field_22789 + Math.sin(t * 0.3f + hash(i, 3) * 6.28f) * 34);
					int y = (int) (hash(i, 2) * this.field_22790 + Math.cos(t * 0.24f + hash(i, 4) * 6.28f) * 26);
					float blink = 0.5f + 0.5f * (float) Math.sin(t * (1.5f + hash(i, 5)) + i);
					Ui.orb(ctx, x, y, 9, i % 3 == 0 ? pale : glow, Math.round(112 * blink * open));
					ctx.method_25294(x, y, x + 1, y + 1, Ui.withAlpha(0xffffffff, (0.4f + 0.6f * blink) * open));
				}

				return;
			}
			case EMBERS -> {
				for (int i = 0; i < 40; i++) {
					float speed = 0.5f + hash(i, 3);
					// rise falls from 1 to 0 as an ember climbs, and fade = min(1, rise × 2.5)
					// dims it over the top 40% of its path; rise 0.2 gives fade 0.5.
					float rise = wrap(hash(i, 2) - t * 0.06f * speed);
					int y = (int) (rise * (this.field_22790 + 20)) - 10;
					int x = (int) (hash(i, 1) * this.field_22789 + Math.sin(t * 1.3f * speed + i) * 8);
					float fade = Math.min(1f, rise * 2.5f);
					int ember = Ui.blend(0xffffb13d, 0xff000000 | glow, hash(i, 5) * 0.6f);
					int size = 1 + (int) (hash(i, 4) * 2);
					ctx.method_25294(x, y, x + size, y + size, Ui.withAlpha(ember, fade * open));
					Ui.orb(ctx, x, y, 5, ember, Math.round(80 * fade * open));
				}
			}
		}
	}

	private void drawPanel(class_332 ctx) {
		// A black glow 4 pixels lower gives a drop shadow, then the accent glow and the frame are
		// drawn over it.
		Ui.glow(ctx, panelX, panelY + 4, panelW, panelH, 9, 0x000000, 48, 10);
		Ui.glow(ctx, panelX, panelY, panelW, panelH, 9, Theme.GLOW, 72, 8);
		Ui.framed(ctx, panelX, panelY, panelW, panelH, 9, Theme.PANEL, Theme.BORDER);

		// The sidebar rectangle is 18 pixels wider than the sidebar but clipped to it, so only its
		// left corners come out rounded and its right edge stays straight.
		ctx.method_44379(panelX, panelY, panelX + SIDEBAR_WIDTH + 1, panelY + panelH);
		Ui.roundRect(ctx, panelX, panelY, SIDEBAR_WIDTH + 18, panelH, 9, Theme.SIDEBAR);
		ctx.method_44380();
		ctx.method_25296(panelX + SIDEBAR_WIDTH, panelY + 1, panelX + SIDEBAR_WIDTH + 1, panelY + panelH - 1,
				Theme.BORDER, Theme.DIVIDER);

		Ui.gradientLine(ctx, panelX + 9, panelY + 1, panelW - 18, Math.max(1, Ui.scale() / 2), 0x22ffffff, 0x08ffffff);

		ctx.method_25294(panelX + 9, panelY + panelH - 2, panelX + panelW - 9, panelY + panelH - 1, 0x40000000);

		ctx.method_25296(panelX + 3, panelY + 2, panelX + panelW - 3, panelY + 80, 0x12ffffff, 0x00ffffff);

		float t = Ui.time();
		accentLine(ctx, panelX + 9, panelY, panelW - 18, 1f);

		// Highlight sweeping along the top edge every five seconds.
		int band = panelW - 18;
		// t % 5 / 5 sweeps across the band plus 80, starting 40 pixels left, so the highlight
		// enters and leaves fully; it is clipped to a 3-pixel strip along the top edge.
		int sweep = panelX + 9 + Math.round(((t % 5f) / 5f) * (band + 80)) - 40;
		ctx.method_44379(panelX + 9, panelY - 1, panelX + panelW - 9, panelY + 2);
		Ui.gradientLine(ctx, sweep - 40, panelY, 40, Ui.scale(), 0x00ffffff, 0xccffffff);
		Ui.gradientLine(ctx, sweep, panelY, 40, Ui.scale(), 0xccffffff, 0x00ffffff);
		ctx.method_44380();
	}

	/**
	 * Three parts: fade in on ACCENT, blend ACCENT to ACCENT_2, fade out on ACCENT_2. The middle
	 * takes the remainder, so width 100 splits into 33, 34 and 33 with no gap.
	 */
	private static void accentLine(class_332 ctx, int x, int y, int width, float alpha) {
		int seg = width / 3;
		int h = Ui.scale();
		Ui.gradientLine(ctx, x, y, seg, h, Ui.withAlpha(Theme.ACCENT, 0f), Ui.withAlpha(Theme.ACCENT, alpha));
		Ui.gradientLine(ctx, x + seg, y, width - seg * 2, h, Ui.withAlpha(Theme.ACCENT, alpha), Ui.withAlpha(Theme.ACCENT_2, alpha));
		Ui.gradientLine(ctx, x + width - seg, y, seg, h, Ui.withAlpha(Theme.ACCENT_2, alpha), Ui.withAlpha(Theme.ACCENT_2, 0f));
	}

	private void drawSidebar(class_332 ctx) {
		int cx = panelX + 14, y = panelY + 15;
		float t = Ui.time();
		int brandWidth = Ui.heading(ctx, "LarpMod", cx, y - 2, Theme.TEXT, Theme.ACCENT_2, t * 0.25f);

		Ui.gradientLine(ctx, cx, y + 11, brandWidth, Math.max(1, Ui.scale() / 2),
				Ui.withAlpha(Theme.ACCENT, 0.9f), Ui.withAlpha(Theme.ACCENT_2, 0f));
		// Shows an empty string when the mod container is not found.
		Ui.text(ctx, class_2561.method_43470(getVersion()), cx, y + 15, Theme.TEXT_FAINT);

		int railX = panelX + 8, railW = SIDEBAR_WIDTH - 16;
		int topY = panelY + 50;

		// Selection highlight glides toward the active nav item.
		int targetY = topY;
		// Mirrors the nav layout below: "all" at topY, favorites 20 lower, then categories after
		// the 22-pixel header. The second category lands at topY + 40 + 22 + 20 = topY + 82.
		if (favoritesView) targetY = topY + NAV_HEIGHT + 2;
		else if (category != null) targetY = topY + (NAV_HEIGHT + 2) * 2 + 22 + category.ordinal() * (NAV_HEIGHT + 2);

		// The highlight eases toward the active item, so it glides rather than jumps when the
		// selection changes.
		int railY = Math.round(anim.approach("nav_glide", targetY, 16f));
		Ui.glow(ctx, railX, railY, railW, NAV_HEIGHT, 4, Theme.GLOW, 34, 3);
		Ui.gradientRect(ctx, railX, railY, railW, NAV_HEIGHT, 4,
				Ui.withAlpha(Theme.ACCENT, 0.34f), Ui.withAlpha(Theme.ACCENT_2, 0.08f));
		Ui.outline(ctx, railX, railY, railW, NAV_HEIGHT, 4, Ui.withAlpha(Theme.BORDER_HOVER, 0.5f));
		Ui.accentBar(ctx, railX + 3, railY + 4, 2, NAV_HEIGHT - 8, 1f);

		drawNavItem(ctx, "nav_all", "all", class_2561.method_43471("redomod.category.all"),
				menuModules().size(), category == null && !favoritesView, railX, topY, railW);
		topY += NAV_HEIGHT + 2;
		drawNavItem(ctx, "nav_favorites", "favorites", class_2561.method_43471("redomod.category.favorites"),
				favoriteModules().size(), favoritesView, railX, topY, railW);
		topY += NAV_HEIGHT + 2;

		Ui.text(ctx, class_2561.method_43471("redomod.gui.categories").getString().toUpperCase(),
				railX + 6, topY + 9, Theme.TEXT_FAINT);
		topY += 22;

		for (Category c : Category.values()) {
			drawNavItem(ctx, c, categoryIcon(c), c.getName(), countIn(c),
					!favoritesView && category == c, railX, topY, railW);
			topY += NAV_HEIGHT + 2;
		}

		// Pinned 12 pixels above the panel bottom; handleSidebarClick tests the same rectangle.
		int btnY = panelY + panelH - 12 - NAV_HEIGHT;
		boolean hud = Ui.inside(mouseX, mouseY, railX, btnY, railW, NAV_HEIGHT);
		float hv = anim.toward("edit_hud", hud);

		Ui.glow(ctx, railX, btnY, railW, NAV_HEIGHT, 4, Theme.GLOW, Math.round(80 * hv), 4);
		Ui.framed(ctx, railX, btnY, railW, NAV_HEIGHT, 4, Theme.CONTROL, Ui.blend(Theme.BORDER, Theme.BORDER_HOVER, hv));

		if (hv > 0.01f) Ui.accentRect(ctx, railX, btnY, railW, NAV_HEIGHT, 4, 0.9f * hv);

		Ui.centeredText(ctx, class_2561.method_43471("redomod.gui.edit_hud"), railX + railW / 2, btnY + (NAV_HEIGHT - 8) / 2, Ui.blend(Theme.TEXT_MUTED, Theme.TEXT, hv));
	}

	/**
	 * key separates each item's animation; hover easing is suppressed on the active item, and the
	 * count badge is right-aligned to its text width.
	 */
	private void drawNavItem(class_332 ctx, Object key, String icon, class_2561 label,
							 int count, boolean active, int x, int y, int w) {
		boolean hover = Ui.inside(mouseX, mouseY, x, y, w, NAV_HEIGHT);
		float v = anim.toward(key, hover && !active);

		if (v > 0.01f) Ui.roundRect(ctx, x, y, w, NAV_HEIGHT, 4, Ui.withAlpha(Theme.HIGHLIGHT, v));

		int push = Math.round(v * 2f);
		Ui.icon(ctx, icon, x + 10 + push, y + 4,
				active ? Theme.ACCENT_2 : Ui.blend(Theme.TEXT_FAINT, Theme.ACCENT_HOVER, v));
		Ui.text(ctx, label, x + 23 + push, y + (NAV_HEIGHT - 8) / 2,
				active ? Theme.TEXT : Ui.blend(Theme.TEXT_MUTED, Theme.TEXT, v));

		class_5250 c = class_2561.method_43470(String.valueOf(count));
		int bw = Ui.textWidth(c);
		Ui.roundRect(ctx, x + w - 13 - bw, y + 4, bw + 8, 10, 5,
				active ? 0x33ffffff : 0x12ffffff);

		Ui.text(ctx, c, x + w - 9 - bw, y + 5, active ? Theme.TEXT : Theme.TEXT_FAINT);
	}

	private int countIn(Category c) {
		// Counts every visible module in the category, regardless of the search.
		return (int) menuModules().stream().filter(m -> m.getCategory() == c).count();
	}

	private void drawModuleList(class_332 ctx, float partialTick) {
		int headY = headerTop();

		Ui.heading(ctx, viewTitle().getString(), contentX, headY, Theme.TEXT, Theme.ACCENT_HOVER, 0f);
		// Counts the current filtered view, with a singular translation key for exactly one.
		int count = visibleModules(category).size();
		Ui.text(ctx, class_2561.method_43469(
				count == 1 ? "redomod.gui.module_count.one" : "redomod.gui.module_count", count),
				contentX, headY + 15, Theme.TEXT_FAINT);

		if (search != null)
			renderTextField(ctx, search, contentX + contentW - SEARCH_WIDTH, headY + 3,
					SEARCH_WIDTH, 17, mouseX, mouseY, partialTick);

		int top = viewportTop();
		int bottom = viewportBottom();

		List<Object> entries = listEntries();
		contentHeight = 0;

		for (Object entry : entries) contentHeight += entryHeight(entry);
		// Clamped after measuring, so a list that shrinks, for example from a search, cannot leave
		// scroll past its end.
		clampScroll(bottom - top);

		ctx.method_44379(contentX - 6, top, contentX + contentW + 6, bottom);
		int y = top - Math.round(scroll);
		// Rows are 8 pixels narrower while a scrollbar is needed; handleListClick applies the same
		// rule.
		int rowW = contentW - (contentHeight > bottom - top ? 8 : 0);

		if (entries.isEmpty()) {
			// The empty-favorites message appears only without a query; otherwise it reads as no
			// results.
			boolean favEmpty = favoritesView && searchText.isBlank();

			Ui.centeredText(ctx, class_2561.method_43470(favEmpty ? "☆" : "✧"),
					contentX + contentW / 2, top + 26, Theme.ACCENT_HOVER);
			Ui.centeredText(ctx, class_2561.method_43471(
					favEmpty ? "redomod.gui.no_favorites" : "redomod.gui.no_results"),
					contentX + contentW / 2, top + 40, Theme.TEXT_FAINT);
		}

		for (Object entry : entries) {
			if (entry instanceof Category c) {
				String label = c.getName().getString().toUpperCase();
				Ui.icon(ctx, categoryIcon(c), contentX + 2, y + 7, Theme.ACCENT_HOVER);
				Ui.text(ctx, label, contentX + 14, y + 8, Theme.TEXT_FAINT);

				// The divider starts 7 pixels after the label text and runs to the row's right
				// edge, fading to transparent.
				int lineX = contentX + 14 + Ui.textWidth(class_2561.method_43470(label)) + 7;
				Ui.gradientLine(ctx, lineX, y + 12, contentX + rowW - lineX, Math.max(1, Ui.scale() / 2),
						Theme.BORDER, Theme.BORDER & 0x00ffffff);
			} else if (entry instanceof ModuleBase m) {
				drawModuleRow(ctx, m, contentX, y, rowW, top, bottom);
			}

			y += entryHeight(entry);
		}

		ctx.method_44380();
		drawEdgeFades(ctx, contentX - 6, contentX + contentW + 6, top, bottom);
		drawScrollbar(ctx, contentX + contentW - 3, top, bottom);
	}

	/**
	 * The top fade appears once scrolled more than half a pixel, and the bottom fade only while
	 * content remains below the viewport.
	 */
	private void drawEdgeFades(class_332 ctx, int x1, int x2, int top, int bottom) {
		int space = 10;

		if (scroll > 0.5f)
			ctx.method_25296(x1, top, x2, top + space, 0xc0000000 | (Theme.PANEL & 0xffffff), Theme.PANEL & 0xffffff);

		if (contentHeight - scroll > bottom - top + 0.5f)
			ctx.method_25296(x1, bottom - space, x2, bottom, Theme.PANEL & 0xffffff, 0xc0000000 | (Theme.PANEL & 0xffffff));
	}

	private void drawModuleRow(class_332 ctx, ModuleBase m, int x, int y, int w, int top, int bottom) {
		// Hover also requires the pointer inside the viewport, so rows clipped at the edges do not
		// light up.
		boolean hover = mouseY >= top && mouseY < bottom && Ui.inside(mouseX, mouseY, x, y, w, ROW_HEIGHT);
		float v = anim.toward(m, hover);
		// v rounds to 0 or 1, so a hovered row lifts by one pixel.
		int lift = Math.round(v);
		y -= lift;

		Ui.glow(ctx, x, y + 2 + lift, w, ROW_HEIGHT, 6, 0, Math.round(48 + 32 * v), 4);

		// Eased per module id and only for modules with a master toggle that are on; it drives the
		// accent tint, icon glow and border.
		boolean enabled = m.hasMasterToggle() && m.isOn();
		float ev = anim.toward("row_on_" + m.getData().getId(), enabled);
		Ui.glow(ctx, x, y, w, ROW_HEIGHT, 6, Theme.GLOW, Math.round(52 * v + 16 * ev), 4);

		Ui.framed(ctx, x, y, w, ROW_HEIGHT, 6,
				Ui.blend(Theme.SURFACE, Theme.SURFACE_HOVER, v),
				Ui.blend(Ui.blend(Theme.DIVIDER, Ui.withAlpha(Theme.BORDER_HOVER, 0.6f), ev), Theme.BORDER_HOVER, v));

		Ui.gradientLine(ctx, x + 6, y + 1, w - 12, Math.max(1, Ui.scale() / 2), 0xffffff,
				0xffffff | (Math.round(34 + 24 * v) << 24));

		if (ev > 0.01f)
			Ui.gradientRect(ctx, x + 1, y + 1, w * 2 / 3, ROW_HEIGHT - 2, 5,
					Ui.withAlpha(Theme.ACCENT, 0.22f * ev), Ui.withAlpha(Theme.ACCENT_2, 0f));

		int size = 20;
		int ix = x + 7, iy = y + (ROW_HEIGHT - size) / 2;

		Ui.glow(ctx, ix, iy, size, size, 6, Theme.GLOW, Math.round(64 * ev), 3);
		Ui.framed(ctx, ix, iy, size, size, 6, Theme.CONTROL, Ui.blend(Theme.BORDER, 0xffffff, ev));

		if (ev > 0.01f) {
			Ui.accentRect(ctx, ix, iy, size, size, 6, ev);
			Ui.roundRect(ctx, ix + 1, iy + 1, size - 2, 8, 5, Ui.withAlpha(0x30ffffff, ev));
		}

		Ui.centeredText(ctx, class_2561.method_43470(moduleIcon(m)), ix + size / 2, iy + (size - 8) / 2,
				Ui.blend(Theme.TEXT_MUTED, 0xffffffff, Math.max(ev, v * 0.6f)));

		int textX = x + 35 + Math.round(v * 2);
		// 100 pixels are left on the right for the star, switch and arrow.
		int textW = w - 100;

		Ui.textClipped(ctx, m.getData().getName(), textX, y + 8, textW, Theme.TEXT);
		Ui.textClipped(ctx, m.getData().getDescription(), textX, y + 19, textW, Ui.blend(Theme.TEXT_FAINT, Theme.TEXT_MUTED, v));

		Ui.text(ctx, class_2561.method_43470("›"), x + w - 13 + Math.round(v * 2), y + 13,
				Ui.blend(Theme.TEXT_FAINT, Theme.ACCENT_2, v));

		int sx = starX(m, x, w), sy = y + 10;
		boolean fav = isFavorite(m);
		// Requires row hover as well as the star box, so a star under a clipped row cannot react.
		boolean onStar = hover && Ui.inside(mouseX, mouseY, sx, sy, STAR, STAR);

		// A non-favorite's empty star appears only while its row is hovered.
		if (fav || v > 0.01f) {
			int color = fav ? (onStar ? Theme.ACCENT_HOVER : Theme.ACCENT_2)
					: Ui.withAlpha(onStar ? Theme.TEXT : Theme.TEXT_FAINT, Math.max(v, 0.01f));

			Ui.centeredText(ctx, class_2561.method_43470(fav ? "★" : "☆"), sx + 7, sy + 3, color);
		}

		if (onStar) tooltip(class_2561.method_43471(fav ? "redomod.gui.unfavorite" : "redomod.gui.favorite"));

		if (m.hasMasterToggle()) {
			int sw = Ui.SWITCH_WIDTH;
			int swx = x + w - 22 - sw;
			int swy = y + (ROW_HEIGHT - Ui.SWITCH_HEIGHT) / 2;

			Ui.toggleSwitch(ctx, swx, swy, anim.toward("switch_" + m.getData().getId(), m.isOn()),
					hover && Ui.inside(mouseX, mouseY, swx, swy, sw, Ui.SWITCH_HEIGHT));
		}
	}

	private static int starX(ModuleBase m, int x, int w) {
		// Sits 4 pixels left of the switch, or 18 pixels in from the right edge when there is
		// none; at x 0 and w 300 without a switch that is 268.
		return m.hasMasterToggle() ? x + w - 22 - Ui.SWITCH_WIDTH - STAR - 4 : x + w - 18 - STAR;
	}

	/**
	 * The page header version of starX, measured from contentX and the page content width.
	 */
	private int pageStarX(ModuleBase m, int pw) {
		return m.hasMasterToggle() ? contentX + pw - Ui.SWITCH_WIDTH - STAR - 6 : contentX + pw - STAR;
	}
	private void drawPage(class_332 ctx, ModuleBase m, float partialTick) {
		int headY = headerTop();
		int pw = pageContentWidth();

		class_5250 back = class_2561.method_43470("‹  ").method_10852(viewTitle());
		// The back link's hit box here must match the one in handlePageClick.
		boolean backHover = Ui.inside(mouseX, mouseY, contentX - 2, headY - 2, Ui.textWidth(back) + 4, 12);
		float bv = anim.toward("back_hover", backHover);
		Ui.text(ctx, back, contentX + Math.round(-bv * 2), headY, Ui.blend(Theme.TEXT_FAINT, Theme.ACCENT_HOVER, bv));

		// The heading is drawn scaled, so the clip width is divided by the heading scale; 64
		// pixels are kept for the star and switch.
		int nameClip = (int) ((pw - 64) / Ui.headingScale());
		Ui.heading(ctx, Ui.clip(m.getData().getName(), nameClip).getString(), contentX, headY + 13,
				Theme.TEXT, Ui.blend(Theme.ACCENT_2, 0xffffffff, 0.45f), 0f);

		List<class_5481> desc = pageDescription();

		for (int i = 0; i < desc.size(); i++)
			ctx.method_51430(this.field_22793, desc.get(i), contentX, headY + 30 + i * 10,
					Theme.TEXT_MUTED, false);

		if (m.hasMasterToggle()) {
			int sw = Ui.SWITCH_WIDTH;
			int swx = contentX + pw - sw;
			int swy = headY + 15;

			Ui.toggleSwitch(ctx, swx, swy, anim.toward("page_switch", m.isOn()),
					Ui.inside(mouseX, mouseY, swx, swy, sw, Ui.SWITCH_HEIGHT));
		}

		int sx = pageStarX(m, pw), hy = headY + 13;
		boolean fav = isFavorite(m);
		boolean onStar = Ui.inside(mouseX, mouseY, sx, hy, STAR, STAR);
		int starColor = fav ? (onStar ? Theme.ACCENT_HOVER : Theme.ACCENT_2)
				: (onStar ? Theme.TEXT : Theme.TEXT_FAINT);
		Ui.centeredText(ctx, class_2561.method_43470(fav ? "★" : "☆"), sx + 7, hy + 3, starColor);

		if (onStar)
			tooltip(class_2561.method_43471(fav ? "redomod.gui.unfavorite" : "redomod.gui.favorite"));

		int top = viewportTop();
		int bottom = viewportBottom();
		accentLine(ctx, contentX, top - 6, pw, 0.6f);

		contentHeight = 0;

		for (Setting s : settings) contentHeight += s.getHeight(pw);
		// Once the scrollbar is needed the rows are laid out narrower, so measure them at that width.
		if (contentHeight > bottom - top) {
			contentHeight = 0;
			for (Setting s : settings) contentHeight += s.getHeight(pw - 8);
		}
		clampScroll(bottom - top);

		// Every page field starts the frame off, and only those that renderTextField places in
		// view this frame come back on.
		for (class_342 f : pageFields) f.field_22764 = false;
		ctx.method_44379(contentX - 4, top, contentX + pw + 4, bottom);
		int y = top - Math.round(scroll);
		int rowW = pw - (contentHeight > bottom - top ? 8 : 0);
		// Settings get the real pointer Y only inside the viewport; Integer.MIN_VALUE keeps them
		// from reacting to a pointer over the header.
		int clickable = mouseY >= top && mouseY < bottom ? mouseY : Integer.MIN_VALUE;

		if (settings.isEmpty())
			Ui.text(ctx, class_2561.method_43471("redomod.gui.no_options"), contentX, top + 8, Theme.TEXT_FAINT);

		for (Setting s : settings) {
			int h = s.getHeight(rowW);
			// Only rows overlapping the viewport are drawn, but y still advances for every row so
			// positions stay right.
			if (y + h >= top && y <= bottom)
				s.render(this, ctx, contentX, y, rowW, mouseX, clickable, partialTick);
			y += h;
		}

		ctx.method_44380();
		drawEdgeFades(ctx, contentX - 4, contentX + pw + 4, top, bottom);
		drawScrollbar(ctx, contentX + pw - 3, top, bottom);

		PlayerPreview preview = m.getPlayerPreview();
		if (preview != null) drawPlayerPreview(ctx, preview);
	}

	private void drawPlayerPreview(class_332 ctx, PlayerPreview preview) {
		// The preview fills the rightmost PREVIEW_WIDTH column from 12 pixels below the panel top
		// to 12 pixels above its bottom; insidePreview uses the same rectangle.
		int px = contentX + contentW - PREVIEW_WIDTH;
		int py = panelY + 12;
		int ph = panelH - 24;

		Ui.glow(ctx, px, py, PREVIEW_WIDTH, ph, 6, Theme.GLOW, 40, 4);
		Ui.framed(ctx, px, py, PREVIEW_WIDTH, ph, 6, Theme.SIDEBAR, Theme.BORDER);

		ctx.method_44379(px + 1, py + 1, px + PREVIEW_WIDTH - 1, py + ph - 1);
		Ui.orb(ctx, px + 54, py + ph / 3, 60, Theme.GLOW, 48);
		Ui.orb(ctx, px + 54, py + ph - 6, 54, Theme.ACCENT_2, 42);
		ctx.method_44380();

		Ui.text(ctx, class_2561.method_43470("PREVIEW"), px + 8, py + 7, Theme.TEXT_FAINT);

		// Without a client or player it shows a message instead of the model.
		if (field_22787 == null || field_22787.field_1724 == null) {
			Ui.centeredText(ctx, class_2561.method_43471("redomod.gui.preview_unavailable"), px + 54, py + ph / 2 - 4, Theme.TEXT_FAINT);
			return;
		}

		int left = px + 5;
		// The model area is 172 tall and centred vertically. ex and ey are halved coordinates, and
		// cx = 2 × ex + 1 and cy = 2 × ey - 30 map them back, so left 305 gives ex 176 and cx 353.
		int top = py + Math.max(0, (ph - 172) / 2);
		int ex = left / 2 + 24;
		int ey = top / 2 + 58;
		float cx = ((ex - 24) * 2 + (ex + 25) * 2) / 2f;
		float cy = ((ey - 58) * 2 + (ey + 28) * 2) / 2f;
		// Adds 180 degrees when the preview asks to show the back.
		float yaw = anim.approach("preview_yaw", previewYaw, 14f) + (preview.showBack() ? 180f : 0f);

		RenvoLinHelper.drawPlayer(ctx, ex, ey, 0.0625f, cx, cy, yaw, anim.approach("preview_pitch", previewPitch, 14f), preview.modifier());

		Ui.centeredText(ctx,
				class_2561.method_43470(draggingPreview ? "↻" : "Right-drag to rotate"),
				px + 54, py + ph - 14, draggingPreview ? Theme.ACCENT_HOVER : Theme.TEXT_FAINT);
	}

	private boolean insidePreview(double mx, double my) {
		if (page == null || page.getPlayerPreview() == null) return false;

		return Ui.inside(mx, my, contentX + contentW - PREVIEW_WIDTH, panelY + 12, PREVIEW_WIDTH, panelH - 24);
	}

	@Override
	public boolean method_25403(class_11909 mouse, double dx, double dy) {
		// Only while a right-button drag started on the preview: 2.2 degrees of yaw per pixel
		// horizontally, and pitch at 1.5 degrees per pixel, clamped to ±35.
		if (draggingPreview && mouse.method_74245() == 1) {
			previewYaw -= (float) dx * 2.2f;
			previewPitch = Math.max(-35f, Math.min(35f, previewPitch + (float) dy * 1.5f));
			return true;
		}

		return super.method_25403(mouse, dx, dy);
	}

	@Override
	public boolean method_25406(class_11909 mouse) {
		// Ends a preview drag on right-button release and consumes the event; everything else goes
		// to the default handling.
		if (mouse.method_74245() == 1 && draggingPreview) {
			draggingPreview = false;
			return true;
		}

		return super.method_25406(mouse);
	}

	private void drawScrollbar(class_332 ctx, int x, int top, int bottom) {
		int height = bottom - top;

		if (contentHeight <= height) return;

		// The thumb is proportional to the visible share but at least 16 pixels. With height 200
		// and content 400 the thumb is 100, range 200, and scroll 100 puts it at top + 50.
		int thumb = Math.max(16, height * height / contentHeight);
		int range = contentHeight - height;
		int y = top + Math.round((height - thumb) * (scroll / range));

		Ui.roundRect(ctx, x, top, 2, height, 1, Theme.DIVIDER);
		Ui.glow(ctx, x, y, 2, thumb, 1, Theme.GLOW, 48, 2);
		Ui.accentBar(ctx, x, y, 2, thumb, 1f);
	}

	private void clampScroll(int viewport) {
		// Both values are clamped, so content that shrinks below the viewport snaps them to 0.
		int max = Math.max(0, contentHeight - viewport);
		scrollTarget = Math.max(0, Math.min(max, scrollTarget));
		scroll = Math.max(0, Math.min(max, scroll));
	}

	private static String getVersion() {
		// Returns "v" plus the friendly version, or an empty string.
		return FabricLoader.getInstance().getModContainer("larpmod")
				.map(m -> "v" + m.getMetadata().getVersion().getFriendlyString()).orElse("");
	}

	@Override
	public void method_16014(double mx, double my) {
		// Updates the cached pointer, which the click handlers read.
		mouseX = (int) mx;
		mouseY = (int) my;

		super.method_16014(mx, my);
	}

	private void clickSound(float pitch) {
		// Pitch jitters by ±0.03 so repeated clicks do not sound identical.
		if (field_22787 != null)
			field_22787.method_1483().method_4873(class_1109.method_47978(
					class_3417.field_15015, pitch + (float) (Math.random() * 0.06 - 0.03)));
	}

	private void drawRipples(class_332 ctx) {
		if (ripples.isEmpty()) return;

		float t = Ui.time();

		ctx.method_44379(panelX + 1, panelY + 1, panelX + panelW - 1, panelY + panelH - 1);
		// Drops ripples older than 0.5 seconds, and any stamped later than now. The rest ease out:
		// at life 0.5, eased is 0.75 and the radius is 43, growing from 8 to 54 while alpha falls
		// from 85 to 0.
		ripples.removeIf(r -> t - r[2] > 0.5f || t < r[2]);
		for (float[] r : ripples) {
			float life = (t - r[2]) / 0.5f;
			float eased = 1f - (1f - life) * (1f - life);
			int radius = Math.round(8 + eased * 46);

			Ui.orb(ctx, Math.round(r[0]), Math.round(r[1]), radius, Theme.GLOW, Math.round(85 * (1f - life)));
		}

		ctx.method_44380();
	}

	@Override
	public boolean method_25402(class_11909 mouse, boolean doubled) {
		// Ripples are recorded only for clicks inside the panel.
		if (Ui.inside(mouse.comp_4798(), mouse.comp_4799(), panelX, panelY, panelW, panelH))
			ripples.add(new float[]{(float) mouse.comp_4798(), (float) mouse.comp_4799(), Ui.time()});

		// Widgets get the click first; if it lands on a text field, the click stops there.
		// Otherwise focus is cleared, so fields lose focus on clicks elsewhere, and routing
		// continues to preview drag, sidebar, then list or page.
		if (super.method_25402(mouse, doubled))
			if (method_25399() instanceof class_342) return true;

		method_25395(null);
		int button = mouse.method_74245();

		if (button == 1 && insidePreview(mouse.comp_4798(), mouse.comp_4799())) {
			draggingPreview = true;
			return true;
		}

		if (handleSidebarClick(button)) return true;

		if (page == null) return handleListClick(button);

		return handlePageClick(page, button);
	}

	private boolean handleSidebarClick(int button) {
		// Left button only; the positions mirror drawSidebar's nav layout.
		if (button != 0) return false;

		int x = panelX + 8, w = SIDEBAR_WIDTH - 16;
		int y = panelY + 50;

		if (Ui.inside(mouseX, mouseY, x, y, w, NAV_HEIGHT)) {
			selectCategory(null);
			return true;
		}

		y += NAV_HEIGHT + 2;
		if (Ui.inside(mouseX, mouseY, x, y, w, NAV_HEIGHT)) {
			selectFavorites();
			return true;
		}

		// Skip past the favorites item and the categories header.
		y += NAV_HEIGHT + 2 + 22;
		for (Category c : Category.values()) {
			if (Ui.inside(mouseX, mouseY, x, y, w, NAV_HEIGHT)) {
				selectCategory(c);
				return true;
			}

			y += NAV_HEIGHT + 2;
		}

		if (Ui.inside(mouseX, mouseY, x, panelY + panelH - 12 - NAV_HEIGHT, w, NAV_HEIGHT)) {
			clickSound(1.1f);
			openHudEditor();
			return true;
		}

		return false;
	}

	/**
	 * Uses contentHeight from the last render for the row width, handles only the first row under
	 * the pointer, and checks the star (an 18-pixel box), then the padded switch, and otherwise
	 * opens the page.
	 */
	private boolean handleListClick(int button) {
		int top = viewportTop();
		int bottom = viewportBottom();

		if (button != 0 || mouseY < top || mouseY >= bottom) return false;

		int y = top - Math.round(scroll);
		int rowW = contentW - (contentHeight > bottom - top ? 8 : 0);

		for (Object entry : listEntries()) {
			if (!(entry instanceof ModuleBase m)) {
				y += entryHeight(entry);
				continue;
			}

			if (!Ui.inside(mouseX, mouseY, contentX, y, rowW, ROW_HEIGHT)) {
				y += entryHeight(entry);
				continue;
			}

			int sx = starX(m, contentX, rowW), sy = y + 10;
			if (Ui.inside(mouseX, mouseY, sx - 2, sy - 2, 18, 18)) {
				toggleFavorite(m);
				return true;
			}

			int sw = Ui.SWITCH_WIDTH, swx = contentX + rowW - 22 - sw;
			if (m.hasMasterToggle()
					&& Ui.inside(mouseX, mouseY, swx - 4, y + (ROW_HEIGHT - Ui.SWITCH_HEIGHT) / 2 - 4, sw + 8, Ui.SWITCH_HEIGHT + 8)) {
				m.setOn(!m.isOn());
				changed();
			} else openPage(m);

			return true;
		}

		return false;
	}

	private boolean handlePageClick(ModuleBase m, int button) {
		int headY = headerTop();
		int pw = pageContentWidth();
		class_5250 back = class_2561.method_43470("‹  ").method_10852(viewTitle());

		// Checked in order: back link, star, master switch, then the settings rows.
		if (button == 0 && Ui.inside(mouseX, mouseY, contentX - 2, headY - 2, Ui.textWidth(back) + 4, 12)) {
			closePage();
			return true;
		}

		if (button == 0 && Ui.inside(mouseX, mouseY, pageStarX(m, pw) - 2, headY + 11, 18, 18)) {
			toggleFavorite(m);
			return true;
		}

		if (button == 0 && m.hasMasterToggle()) {
			int sw = Ui.SWITCH_WIDTH, swx = contentX + pw - sw;

			if (Ui.inside(mouseX, mouseY, swx - 4, headY + 15 - 4, sw + 8, Ui.SWITCH_HEIGHT + 8)) {
				m.setOn(!m.isOn());
				changed();
				return true;
			}
		}

		int top = viewportTop();
		int bottom = viewportBottom();

		if (mouseY < top || mouseY >= bottom) return false;

		int y = top - Math.round(scroll);
		int rowW = pw - (contentHeight > bottom - top ? 8 : 0);

		// Iterates over a copy, since a setting's click may rebuild the screen and replace
		// settings.
		for (Setting s : List.copyOf(settings)) {
			int h = s.getHeight(rowW);
			if (mouseY >= y && mouseY < y + h)
				return s.mouseClicked(this, contentX, y, rowW, mouseX, mouseY, button);
			y += h;
		}

		return false;
	}

	@Override
	public boolean method_25401(double mx, double my, double scrollX, double scrollY) {
		// Each wheel notch moves 24 pixels, and scrolling down raises the target; the next render
		// clamps it.
		if (Ui.inside(mx, my, contentX, viewportTop(), contentW, viewportBottom() - viewportTop())) {
			scrollTarget -= (float) (scrollY * 24);
			return true;
		}

		return super.method_25401(mx, my, scrollX, scrollY);
	}

	@Override
	public boolean method_25404(class_11908 input) {
		// Escape first unfocuses a text field, then closes an open page, and only then calls
		// method_25419.
		if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
			if (method_25399() instanceof class_342) method_25395(null);
			else if (page != null) closePage();
			else method_25419();
			return true;
		}

		return super.method_25404(input);
	}

	@Override
	public void method_25432() {
		// Cancels any pending key rebinding and saves module state.
		RedoModside.getKeybindManager().cancelRebinding();
		RedoModside.save();
	}

	@Override
	public Anim anim() {
		return anim;
	}

	@Override
	public class_342 createTextField(String value, int maxLength, class_2561 hint, Consumer<String> onChange) {
		// Like the search box, the field is placed and sized by renderTextField. It starts off and
		// is tracked in pageFields so drawPage can hide it, and each edit marks state dirty after
		// notifying the setting.
		class_342 field = new class_342(this.field_22793, 0, 0, 200, 8, class_2561.method_43473());
		field.method_1880(maxLength);
		field.method_1858(false);
		field.method_71503(false);
		field.method_1868(Theme.TEXT);
		field.method_1852(value);
		field.method_1870(false);
		field.method_47404(hint.method_27661().method_54663(Theme.TEXT_FAINT));
		field.method_1863(s -> {
			onChange.accept(s);
			StateStore.markDirty();
		});

		field.field_22764 = false;
		pageFields.add(field);
		method_25429(field);

		return field;
	}

	@Override
	public void renderTextField(class_332 ctx, class_342 field, int x, int y, int w, int h,
								int mx, int my, float partialTick) {
		// The border shows focus before hover. The field sits 5 pixels inside its frame, and it
		// stays on only when the frame lies within the viewport (±1) or it is the search box,
		// which sits in the header above the viewport.
		boolean focused = method_25399() == field;
		boolean hover = Ui.inside(mx, my, x, y, w, h);
		int border = focused ? Theme.ACCENT : (hover ? Theme.BORDER_HOVER : Theme.BORDER);

		if (focused) Ui.glow(ctx, x, y, w, h, 4, Theme.GLOW, 64, 3);

		Ui.framed(ctx, x, y, w, h, 4, Theme.CONTROL, border);

		field.method_46421(x + 5);
		field.method_46419(y + (h - 8) / 2);
		field.method_25358(w - 10);
		field.method_53533(9);
		field.field_22764 = y >= viewportTop() - 1 && y + h <= viewportBottom() + 1 || field == search;
		field.method_25394(ctx, mx, my, partialTick);
	}

	@Override
	public void focus(class_342 field) {
		method_25395(field);
	}

	@Override
	public void rebuild() {
		// Restores scroll after rebuilding and snaps the eased value, so regenerated settings stay
		// in place instead of jumping or animating.
		float keep = scrollTarget;
		buildChildren();
		scrollTarget = keep;
		scroll = keep;
		anim.set("scroll", keep);
	}

	@Override
	public void changed() {
		// Plays feedback and marks state dirty.
		clickSound(1.3f);
		StateStore.markDirty();
	}

	@Override
	public void tooltip(class_2561 tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public void openHudEditor() {
		// Passes this screen to the HUD editor.
		if (field_22787 != null) field_22787.method_1507(new HudEditorScreen(this));
	}
}
