package org.renvolin.redomod.gui;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5348;

import org.joml.Matrix3x2fStack;

/**
 * Rendering kernel: anti-aliased rounded shapes, two-stop gradient fills,
 * coloured glows and a toggle switch.
 *
 * <p>The platform's own fills are flat and hard-edged, so the rounded shapes
 * are built from small translucent textures: each shape is baked once per
 * pixel size with 4×4 sub-sampled coverage, then stamped as textured quads.
 * The textures are white and the colour is supplied at draw time, so one
 * texture serves every colour.</p>
 *
 * <p>The public API takes GUI units; shapes are emitted in window pixels
 * under a counter-scale. See {@link #scale()}.</p>
 */
public final class Ui {
	private Ui() {}

	/** The client font renderer. */
	public static class_327 font() {
		return class_310.method_1551().field_1772;
	}

	/**
	 * The integer GUI scale (at least 1): how many window pixels make one GUI
	 * unit. Shapes are emitted at this resolution and counter-scaled back into
	 * GUI units.
	 */
	public static int scale() {
		return Math.max(1, class_310.method_1551().method_22683().method_4495());
	}

	private static void begin(class_332 g, int scale) {
		g.method_51448().pushMatrix();
		g.method_51448().scale(1f / scale, 1f / scale);
	}

	private static void end(class_332 g) {
		g.method_51448().popMatrix();
	}

	/** A shape texture registered with the texture manager. */
	private record Baked(class_2960 id, int size) {}

	/** Coverage in [0,1] for a point in shape-local pixels. */
	private interface Alpha {
		float at(float x, float y);
	}

	private static final Map<String, Baked> TEXTURES = new HashMap<>();
	private static int seq = 0;

	/** Bakes (once per key) a sub-sampled white shape texture. */
	private static Baked bake(String key, int size, Alpha alpha) {
		Baked cached = TEXTURES.get(key);
		if (cached != null) return cached;
		// A size of zero or less still bakes a 1×1 texture rather than failing on an empty image.
		int side = Math.max(1, size);
		class_1011 img = new class_1011(side, side, false);
		// Each pixel averages a 4×4 grid of sub-samples taken at cell centres, giving 17 coverage
		// levels; a half-covered edge pixel gets about 128 alpha.
		final int s = 4;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				float cov = 0f;
				for (int sy = 0; sy < s; sy++) {
					for (int sx = 0; sx < s; sx++) {
						cov += alpha.at(x + (sx + 0.5f) / s, y + (sy + 0.5f) / s);
					}
				}
				cov = Math.max(0f, Math.min(1f, cov / (s * s)));
				int a = Math.round(cov * 255f) << 24;
				// The colour bits are always white so the tint passed at draw time becomes the
				// final colour; only alpha carries the shape.
				img.method_61941(x, y, a | 0xFFFFFF);
			}
		}
		// Textures are never unregistered or evicted, so each distinct key (every radius,
		// thickness and glow width met at runtime) keeps one texture alive for the session; the id
		// counter only grows, so ids never collide.
		class_2960 id = class_2960.method_60655("larpmod", "ui/shape_" + (seq++));
		class_1043 texture = new class_1043(() -> "redomod ui " + key, img);
		class_310.method_1551().method_1531().method_4616(id, texture);
		Baked baked = new Baked(id, side);
		TEXTURES.put(key, baked);
		return baked;
	}

	private static Baked circle(int r) {
		// Texture side is 2r, so the circle centre sits on a pixel corner and each quarter is an
		// r×r quadrant; cornerQuads depends on that split.
		return bake("circle_" + r, r * 2, (x, y) -> (x - r) * (x - r) + (y - r) * (y - r) <= (float) r * r ? 1f : 0f);
	}

	private static Baked ring(int r, int thickness) {
		// Thickness at or above r leaves inner at 0, so the ring degenerates to a full disc minus
		// the single centre point.
		int inner = Math.max(0, r - thickness);
		return bake("ring_" + r + "_" + thickness, r * 2, (x, y) -> {
			float d = (x - r) * (x - r) + (y - r) * (y - r);
			return d <= (float) r * r && d > (float) inner * inner ? 1f : 0f;
		});
	}

	private static Baked halo(int r, int glow) {
		// The texture covers the radius plus the glow band on every side, so with r = 4 and glow =
		// 6 it is 20×20 with the rim at distance 4 from centre.
		int side = r + glow;
		return bake("halo_" + r + "_" + glow, side * 2, (x, y) -> {
			float dx = x - side;
			float dy = y - side;
			float dist = (float) Math.sqrt(dx * dx + dy * dy) - r; // distance outside the corner radius
			if (dist < 0 || dist >= glow) return 0f;
			// Coverage is 1 at the rim and falls to 0 at the glow edge; halfway out it is 0.25.
			float t = 1f - dist / glow;
			return t * t; // soft quadratic falloff
		});
	}

	/** Stamps a region of a white baked texture tinted with the given colour. */
	private static void quad(class_332 g, Baked b, int dx, int dy, int dw, int dh, int u, int v, int uw, int vh, int color) {
		// Zero-size regions and fully transparent colours are dropped before any draw call.
		if (dw <= 0 || dh <= 0 || (color >>> 24) == 0) return;
		g.method_25293(class_10799.field_56883, b.id(), dx, dy, u, v, dw, dh, uw, vh, b.size(), b.size(), color);
	}

	/** The four corner quads of a rounded rect, from one circle texture. */
	private static void cornerQuads(class_332 g, Baked circle, int x, int y, int w, int h, int r, int c0, int c1) {
		quad(g, circle, x, y, r, r, 0, 0, r, r, c0); // top-left
		quad(g, circle, x + w - r, y, r, r, r, 0, r, r, c1); // top-right
		quad(g, circle, x, y + h - r, r, r, 0, r, r, r, c0); // bottom-left
		quad(g, circle, x + w - r, y + h - r, r, r, r, r, r, r, c1); // bottom-right
	}

	/* ---------- pixel-space primitives (all coordinates already scaled) ---------- */

	private static void roundRectPx(class_332 g, int x, int y, int w, int h, int r, int color) {
		if (w <= 0 || h <= 0 || (color >>> 24) == 0) return;
		// The radius is capped at half the shorter side, so opposite corners never overlap; a 10×6
		// rect with r = 8 uses r = 3.
		r = Math.min(r, Math.min(w, h) / 2);
		if (r <= 0) {
			g.method_25294(x, y, x + w, y + h, color);
			return;
		}
		cornerQuads(g, circle(r), x, y, w, h, r, color, color);
		// The interior is three bands: a top strip between the top corners, a full-width middle,
		// and a bottom strip between the bottom corners, so no pixel is filled twice and
		// translucent colours stay even.
		g.method_25294(x + r, y, x + w - r, y + r, color);
		g.method_25294(x, y + r, x + w, y + h - r, color);
		g.method_25294(x + r, y + h - r, x + w - r, y + h, color);
	}

	private static void ringPx(class_332 g, int x, int y, int w, int h, int r, int thickness, int color) {
		if (w <= 0 || h <= 0 || (color >>> 24) == 0) return;
		r = Math.min(r, Math.min(w, h) / 2);
		// With the radius below the stroke width the corner arc cannot be drawn, so the outline
		// falls back to four square edges that do not overlap at the corners.
		if (r < thickness) {
			// Too small to bend: plain edge lines.
			g.method_25294(x, y, x + w, y + thickness, color);
			g.method_25294(x, y + h - thickness, x + w, y + h, color);
			g.method_25294(x, y + thickness, x + thickness, y + h - thickness, color);
			g.method_25294(x + w - thickness, y + thickness, x + w, y + h - thickness, color);
			return;
		}
		cornerQuads(g, ring(r, thickness), x, y, w, h, r, color, color);
		g.method_25294(x + r, y, x + w - r, y + thickness, color);
		g.method_25294(x + r, y + h - thickness, x + w - r, y + h, color);
		g.method_25294(x, y + r, x + thickness, y + h - r, color);
		g.method_25294(x + w - thickness, y + r, x + w, y + h - r, color);
	}

	/**
	 * A horizontal-gradient quad (left {@code c0} → right {@code c1}) built
	 * from one vertical gradient fill, rotated a quarter turn.
	 */
	private static void hQuad(class_332 g, int x1, int y1, int x2, int y2, int c0, int c1) {
		if (x2 <= x1 || y2 <= y1) return;
		Matrix3x2fStack pose = g.method_51448();
		pose.pushMatrix();
		// Translating to the bottom-left and rotating a quarter turn maps the fill's top→bottom
		// gradient to left→right; the fill's width and height are therefore swapped to (height,
		// width).
		pose.translate(x1, y2);
		pose.rotate(-(float) (Math.PI / 2));
		g.method_25296(0, 0, y2 - y1, x2 - x1, c0, c1);
		pose.popMatrix();
	}

	private static void gradientRectPx(class_332 g, int x, int y, int w, int h, int r, int c0, int c1) {
		if (w <= 0 || h <= 0) return;
		r = Math.min(r, Math.min(w, h) / 2);
		if (r <= 0) {
			hQuad(g, x, y, x + w, y + h, c0, c1);
			return;
		}
		// Corner quads are flat-tinted, so each uses the gradient colour at its own horizontal
		// middle (r/2 from the edge); with w = 100 and r = 10 the left corners take 5% of the way
		// from c0 to c1.
		int ql = blend(c0, c1, (r / 2f) / w);
		int qr = blend(c0, c1, 1f - (r / 2f) / w);
		// The top and bottom strips start r in from each side, so their end colours are sampled at
		// r/w and 1 − r/w to line up with the full-width middle band.
		int ml = blend(c0, c1, (float) r / w);
		int mr = blend(c0, c1, 1f - (float) r / w);
		cornerQuads(g, circle(r), x, y, w, h, r, ql, qr);
		hQuad(g, x, y + r, x + w, y + h - r, c0, c1);
		hQuad(g, x + r, y, x + w - r, y + r, ml, mr);
		hQuad(g, x + r, y + h - r, x + w - r, y + h, ml, mr);
	}

	/** A vertical gradient over a fully rounded (pill-shaped) span. */
	private static void pillVPx(class_332 g, int x, int y, int w, int h, int top, int bottom) {
		int r = Math.min(w / 2, h / 2);
		if (r <= 0) {
			g.method_25296(x, y, x + w, y + h, top, bottom);
			return;
		}
		Baked circle = circle(r);
		// Top and bottom caps each take a whole half of the circle texture stretched to the full
		// width, so the pill is round only when w equals 2r.
		quad(g, circle, x, y, w, r, 0, 0, r * 2, r, top);
		quad(g, circle, x, y + h - r, w, r, 0, r, r * 2, r, bottom);
		// The middle band's end colours are sampled at r/h from each end so they meet the flat cap
		// colours without a jump.
		g.method_25296(x, y + r, x + w, y + h - r, blend(top, bottom, (float) r / h), blend(top, bottom, 1f - (float) r / h));
	}

	/**
	 * Coloured glow ring hugging a rounded rect — a soft halo, not a blur:
	 * a small baked falloff texture stamped around the rect.
	 */
	private static void glowPx(class_332 g, int x, int y, int w, int h, int r, int glow, int color) {
		if (w <= 0 || h <= 0 || glow <= 0 || (color >>> 24) == 0) return;
		r = Math.min(r, Math.min(w, h) / 2);
		Baked halo = halo(r, glow);
		int side = r + glow;
		// Four corner wedges…
		quad(g, halo, x - glow, y - glow, side, side, 0, 0, side, side, color);
		quad(g, halo, x + w - r, y - glow, side, side, side, 0, side, side, color);
		quad(g, halo, x - glow, y + h - r, side, side, 0, side, side, side, color);
		quad(g, halo, x + w - r, y + h - r, side, side, side, side, side, side, color);
		// …and four straight bands stretched from a 1px slice of the texture.
		quad(g, halo, x + r, y - glow, w - r * 2, glow, side, 0, 1, glow, color);
		quad(g, halo, x + r, y + h, w - r * 2, glow, side, side + r, 1, glow, color);
		quad(g, halo, x - glow, y + r, glow, h - r * 2, 0, side, glow, 1, color);
		quad(g, halo, x + w, y + r, glow, h - r * 2, side + r, side, glow, 1, color);
	}

	/* ---------- GUI-unit (pixel-scaled) public API ---------- */

	/** Anti-aliased rounded rectangle (flat). */
	public static void roundRect(class_332 g, int x, int y, int w, int h, int r, int color) {
		if (w <= 0 || h <= 0) return;
		int s = scale();
		begin(g, s);
		// Coordinates and radius are multiplied by the GUI scale while begin() undoes it, so
		// shapes are baked and drawn at the window's full pixel resolution.
		roundRectPx(g, x * s, y * s, w * s, h * s, r * s, color);
		end(g);
	}

	/** Rounded rectangle outline ({@code scale/2}-pixel stroke, at least 1). */
	public static void outline(class_332 g, int x, int y, int w, int h, int r, int color) {
		int s = scale();
		begin(g, s);
		// The stroke is half a GUI unit in window pixels, never under 1: at scale 3 it is 1 pixel,
		// at scale 4 it is 2.
		ringPx(g, x * s, y * s, w * s, h * s, r * s, Math.max(1, s / 2), color);
		end(g);
	}

	/** Rounded rectangle with a filled interior and a {@code scale/2}-pixel stroke. */
	public static void framed(class_332 g, int x, int y, int w, int h, int r, int fill, int stroke) {
		int s = scale();
		begin(g, s);
		roundRectPx(g, x * s, y * s, w * s, h * s, r * s, fill);
		// The fill goes down first so the stroke is drawn over its edge.
		ringPx(g, x * s, y * s, w * s, h * s, r * s, Math.max(1, s / 2), stroke);
		end(g);
	}

	/** Horizontal gradient rounded rect from {@code c0} (left) to {@code c1} (right). */
	public static void gradientRect(class_332 g, int x, int y, int w, int h, int r, int c0, int c1) {
		int s = scale();
		begin(g, s);
		gradientRectPx(g, x * s, y * s, w * s, h * s, r * s, c0, c1);
		end(g);
	}

	/**
	 * Horizontal gradient line from {@code c0} (left) to {@code c1} (right);
	 * {@code h} is in window pixels, not GUI units.
	 */
	public static void gradientLine(class_332 g, int x, int y, int w, int h, int c0, int c1) {
		int s = scale();
		begin(g, s);
		// Only h is left unscaled, so the line can be thinner than one GUI unit.
		hQuad(g, x * s, y * s, (x + w) * s, y * s + h, c0, c1);
		end(g);
	}

	/* ---------- theme-aware gradient helpers ---------- */

	/** The theme 2-stop gradient (left→right) over a rounded rect. */
	public static void accentRect(class_332 g, int x, int y, int w, int h, int r, float alpha) {
		gradientRect(g, x, y, w, h, r, withAlpha(Theme.ACCENT, alpha), withAlpha(Theme.ACCENT_2, alpha));
	}

	/** The theme gradient as a vertical pill (top→bottom). */
	public static void accentBar(class_332 g, int x, int y, int w, int h, float alpha) {
		int s = scale();
		begin(g, s);
		pillVPx(g, x * s, y * s, w * s, h * s, withAlpha(Theme.ACCENT, alpha), withAlpha(Theme.ACCENT_2, alpha));
		end(g);
	}

	/**
	 * Soft coloured glow ring hugging a rounded rect.
	 * {@code alpha} is 0-255.
	 */
	public static void glow(class_332 g, int x, int y, int w, int h, int r, int color, int alpha, int width) {
		if (alpha <= 0 || width <= 0) return;
		int s = scale();
		begin(g, s);
		// Alpha above 255 is capped and the colour's own alpha is replaced, not combined.
		glowPx(g, x * s, y * s, w * s, h * s, r * s, width * s, (Math.min(255, alpha) << 24) | (color & 0xFFFFFF));
		end(g);
	}

	/* ---------- icons ---------- */

	/** A small hand-drawn 9×9 icon. */
	public static void icon(class_332 g, String id, int x, int y, int color) {
		final int bright = color;
		final int dim = withAlpha(color, 0.45f);
		switch (id) {
			case "all" -> {
				Ui.roundRect(g, x, y, 4, 4, 1, bright); Ui.roundRect(g, x + 5, y, 4, 4, 1, dim);
				Ui.roundRect(g, x, y + 5, 4, 4, 1, dim); Ui.roundRect(g, x + 5, y + 5, 4, 4, 1, bright);
			}
			case "identity" -> {
				Ui.roundRect(g, x + 3, y, 4, 4, 2, bright); // head
				Ui.roundRect(g, x + 1, y + 5, 8, 4, 2, bright); // shoulders
			}
			case "appearance" -> {
				outline(g, x, y, 9, 9, 4, bright);
				outline(g, x + 1, y + 1, 7, 7, 3, dim);
				Ui.roundRect(g, x + 2, y + 2, 2, 2, 1, bright); Ui.roundRect(g, x + 5, y + 2, 2, 2, 1, bright);
				Ui.roundRect(g, x + 2, y + 5, 2, 2, 1, bright);
			}
			case "hud" -> {
				outline(g, x, y + 1, 9, 7, 2, bright);
				Ui.roundRect(g, x + 2, y + 3, 3, 1, 0, bright);
				Ui.roundRect(g, x + 2, y + 5, 5, 1, 0, dim);
			}
			case "utility" -> {
				g.method_25294(x, y + 1, x + 9, y + 2, dim); g.method_25294(x, y + 4, x + 9, y + 5, dim);
				g.method_25294(x, y + 7, x + 9, y + 8, dim);
				Ui.roundRect(g, x + 5, y, 3, 3, 1, bright);
				Ui.roundRect(g, x + 1, y + 3, 3, 3, 1, bright);
				Ui.roundRect(g, x + 4, y + 6, 3, 3, 1, bright);
			}
			case "favorites" -> g.method_51433(font(), "★", x, y, color, false);
			default -> Ui.roundRect(g, x + 2, y + 2, 5, 5, 2, bright); // fallback: a dot
		}
	}

	/* ---------- special draws ---------- */

	/** Draws a 256×256 texture scaled to {@code w × h} GUI units. */
	public static void image(class_332 g, class_2960 texture, int x, int y, int w, int h, int color) {
		int s = scale();
		begin(g, s);
		g.method_25293(class_10799.field_56883, texture, x * s, y * s, 0f, 0f, w * s, h * s, 256, 256, 256, 256, color);
		end(g);
	}

	/**
	 * A soft disc centred on {@code (x, y)}: opaque at the centre, fading
	 * smoothly to nothing at {@code radius}. {@code alpha} is 0-255.
	 */
	public static void orb(class_332 g, int x, int y, int radius, int color, int alpha) {
		if (alpha <= 0 || radius <= 0) return;
		int size = 128;
		// The orb is baked once at 128 pixels and stretched to any radius, so every orb shares the
		// one texture.
		Baked orb = bake("orb", size, (px, py) -> {
			float dx = (px - size / 2f) / (size / 2f);
			float dy = (py - size / 2f) / (size / 2f);
			float dist = (float) Math.sqrt(dx * dx + dy * dy);
			if (dist >= 1f) return 0f;
			float t = 1f - dist;
			return t * t * (3f - 2f * t); // smoothstep falloff
		});
		quad(g, orb, x - radius, y - radius, radius * 2, radius * 2, 0, 0, size, size,
				(Math.min(255, alpha) << 24) | (color & 0xFFFFFF));
	}

	/** Draws a component at {@code (x, y)} as the origin. */
	public static void text(class_332 g, class_2561 text, int x, int y, int color) {
		g.method_51439(font(), text, x, y, color, false);
	}

	/** Draws a plain string at {@code (x, y)} as the origin. */
	public static void text(class_332 g, String text, int x, int y, int color) {
		g.method_51433(font(), text, x, y, color, false);
	}

	/**
	 * Draws {@code text} glyph-by-glyph as a left→right gradient from
	 * {@code colorStart} to {@code colorEnd} (sampled per codepoint). Glyph
	 * advances come from the font.
	 *
	 * @param shadow whether to draw a drop shadow
	 */
	public static void gradientText(class_332 g, String text, int x, int y, int colorStart, int colorEnd, boolean shadow) {
		gradientText(g, text, x, y, colorStart, colorEnd, shadow, 0.0f);
	}

	/**
	 * Like {@link #gradientText}, with the gradient {@code phase}-shifted and
	 * cosine-eased so the colour band can sweep along the string over time; at
	 * {@code phase == 0} it is the plain linear gradient.
	 */
	public static void gradientText(class_332 g, String text, int x, int y, int colorStart, int colorEnd, boolean shadow, float phase) {
		class_327 font = font();
		int total = text.codePointCount(0, text.length());
		int drawn = 0;
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			String glyph = new String(Character.toChars(cp));
			// A single code point takes the start colour instead of dividing by zero.
			float t = total <= 1 ? 0.0f : (float) drawn / (total - 1);
			if (phase != 0.0f) {
				// The 0.85 factor keeps the last glyph short of a full cosine period, so at phase
				// 0 it does not land on the start colour again.
				t = 0.5f - 0.5f * (float) Math.cos((t * 0.85f + phase) * 2.0 * Math.PI);
			}
			g.method_51433(font, glyph, x, y, blend(colorStart, colorEnd, t), shadow);
			// Advances are measured per glyph, so any kerning between glyphs is lost and the total
			// may differ from the font's width of the whole string.
			x += font.method_1727(glyph);
			i += Character.charCount(cp);
			drawn++;
		}
	}

	/**
	 * The scale that makes a text <em>heading</em> one GUI-scale step larger
	 * than the body size: {@code (scale + 1) / scale}.
	 */
	public static float headingScale() {
		int s = scale();
		return (s + 1.0f) / s;
	}

	/**
	 * Draws {@code text} at the heading scale as a left→right gradient.
	 *
	 * @return the scaled advance width, for stacking elements
	 */
	public static int heading(class_332 g, String text, int x, int y, int colorStart, int colorEnd, float phase) {
		float s = headingScale();
		Matrix3x2fStack pose = g.method_51448();
		pose.pushMatrix();
		pose.translate(x, y);
		pose.scale(s, s);
		gradientText(g, text, 0, 0, colorStart, colorEnd, false, phase);
		pose.popMatrix();
		// The returned width comes from the whole string, not the sum of per-glyph advances used
		// to draw it.
		return Math.round(font().method_1727(text) * s);
	}

	/** Draws a component horizontally centered on {@code cx} at {@code y}. */
	public static void centeredText(class_332 g, class_2561 text, int cx, int y, int color) {
		g.method_51439(font(), text, cx - font().method_27525(text) / 2, y, color, false);
	}

	/** Draws a component at {@code (x, y)}, clipped to {@code maxW} with "…". */
	public static void textClipped(class_332 g, class_2561 text, int x, int y, int maxW, int color) {
		g.method_51439(font(), clip(text, maxW), x, y, color, false);
	}

	/** Clips to {@code maxW} width, appending "…" when truncated. */
	public static class_2561 clip(class_2561 text, int maxW) {
		class_327 font = font();
		if (font.method_27525(text) <= maxW) return text;
		String ellipsis = "…";
		// Room for the ellipsis is held back first; if maxW is narrower than the ellipsis, nothing
		// is kept and just the ellipsis remains.
		String kept = font.method_1714(text, Math.max(0, maxW - font.method_1727(ellipsis))).getString();
		// The clipped text is rebuilt from plain characters with only the root style, so styles on
		// inner parts of the component are lost.
		return class_2561.method_43470(kept + ellipsis).method_10862(text.method_10866());
	}

	public static int textWidth(class_2561 text) {
		return font().method_27525(text);
	}

	public static int textWidth(class_5348 text) {
		return font().method_27525(text);
	}

	public static boolean inside(double mx, double my, int x, int y, int w, int h) {
		// Left and top edges are inside, right and bottom edges are not.
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	/** Linearly blends two ARGB colors by {@code t} ∈ [0,1]. */
	public static int blend(int a, int b, float t) {
		t = Math.max(0, Math.min(1, t));
		int aa = (a >>> 24) & 255, ra = (a >> 16) & 255, ga = (a >> 8) & 255, ba = a & 255;
		int ab = (b >>> 24) & 255, rb = (b >> 16) & 255, gb = (b >> 8) & 255, bb = b & 255;
		// Channels are truncated, not rounded, so a blend at t = 0.5 of 0 and 255 gives 127.
		return (int) (aa + (ab - aa) * t) << 24 | (int) (ra + (rb - ra) * t) << 16
				| (int) (ga + (gb - ga) * t) << 8 | (int) (ba + (bb - ba) * t);
	}

	/** Scales a color's alpha by {@code alpha} ∈ [0,1]. */
	public static int withAlpha(int color, float alpha) {
		alpha = Math.max(0, Math.min(1, alpha));
		return Math.round((color >>> 24 & 255) * alpha) << 24 | (color & 0xFFFFFF);
	}

	/** Seconds from a monotonic clock, wrapping every hour — a source for shimmer motion. */
	public static float time() {
		// Milliseconds are wrapped at one hour before going to float, which keeps the value small
		// enough for float precision to stay near a millisecond.
		return (System.nanoTime() / 1_000_000L % 3_600_000L) / 1000f;
	}

	/** Switch geometry in GUI units. */
	public static final int SWITCH_WIDTH = 20;
	public static final int SWITCH_HEIGHT = 11;

	/**
	 * The toggle switch, animated by {@code progress} (0 = off, 1 = on): an
	 * accent pill fills in under a traveling rounded knob, with a soft halo
	 * growing as it turns on.
	 */
	public static void toggleSwitch(class_332 g, int x, int y, float progress, boolean hovered) {
		int track = Theme.SWITCH_OFF;
		// Soft halo fading in with progress, stronger when hovered.
		glow(g, x, y, SWITCH_WIDTH, SWITCH_HEIGHT, SWITCH_HEIGHT / 2, Theme.GLOW,
				Math.round((hovered ? 72 : 52) * progress), 3);
		framed(g, x, y, SWITCH_WIDTH, SWITCH_HEIGHT, SWITCH_HEIGHT / 2,
				hovered ? blend(track, 0xFFFFFFFF, 0.08f) : track, Theme.DIVIDER);
		// Below 1% the accent would be invisible, so the draw is skipped.
		if (progress > 0.01f) {
			accentRect(g, x, y, SWITCH_WIDTH, SWITCH_HEIGHT, SWITCH_HEIGHT / 2, progress);
		}
		// Knob rides the pill inside a 2px inset, plus a soft drop shadow.
		int s = scale();
		int d = 7 * s;
		// The knob travels across a 16-unit span less its 7-unit diameter, so with 2 units inset
		// on the left it rests 2 units in from the right edge when fully on.
		int travel = Math.round((16 * s - d) * progress);
		int kx = x * s + 2 * s + travel;
		int ky = y * s + 2 * s;
		begin(g, s);
		// The shadow is the same shape offset down by half a GUI unit, at least one pixel, and
		// drawn before the knob so the knob covers it.
		roundRectPx(g, kx, ky + Math.max(1, s / 2), d, d, d / 2, 0x50000000);
		roundRectPx(g, kx, ky, d, d, d / 2, blend(Theme.KNOB_OFF, Theme.KNOB, progress));
		end(g);
	}
}
