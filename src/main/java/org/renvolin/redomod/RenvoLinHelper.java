/*
 * Client-side text and preview helpers. prependLarpTier builds a display line in up to two steps:
 * it may add a custom rank tag (first cutting the text before the player's own name), then a tier
 * text behind a grey " | " separator. removePrefixBefore walks a component's styled segments by
 * character offset, so it can drop a range without losing styles. drawPlayer briefly turns the
 * local player to face the mouse, renders it into a fixed box, and restores every field it
 * touched. suppressDisplayNameOverrideForPreview is static state that is set only while that
 * render runs.
 */
package org.renvolin.redomod;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4050;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_8828;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.renvolin.redomod.client.RedoModside;
import org.renvolin.redomod.data.Color;
import org.renvolin.redomod.mixin.DrawEntityAccessor;
import org.renvolin.redomod.modules.CustomRankModule;
import org.renvolin.redomod.modules.LarpTierModule;
import org.renvolin.redomod.modules.NameChangerModule;

public class RenvoLinHelper {
    private static final String colorCodeCharacter = "§";
    /**
     * Set to true only around the render call in drawPlayer and cleared in a finally block, so it
     * resets even when rendering throws.
     */
    public static volatile boolean suppressDisplayNameOverrideForPreview = false;
    public static class_2561 prependLarpTier(class_2561 msg) {
        class_2561 out = msg;
        if (RedoModside.getModule("custom_rank") instanceof CustomRankModule rank
                && rank.isActive()
                && !out.getString().contains(rank.plainTag() + " ")) {
            if (rank.replacesRealRank())
                out = removePrefixBefore(out, ownNames());
            out = class_5250.method_43477(new class_8828.class_2585(""))
                    .method_10852(rank.getTag())
                    .method_10852(class_2561.method_43470(" "))
                    .method_10852(out);
        }
        // A null result means the module is not registered; an object of another type under this
        // id would make the cast throw.
        LarpTierModule larpTier = (LarpTierModule) RedoModside.getModule("larp_tier");
        if (larpTier == null || !larpTier.getData().isEnabled())
            return out;
        // Guards against a second tier prefix on text that already starts with the tier icon.
        if (LarpTierModule.startsWithOwnIcon(out.getString()))
            return out;
        // Example: with rank tag "[VIP]" and tier text "T1", "Steve: hi" becomes "T1 | [VIP]
        // Steve: hi".
        class_5250 sep = class_5250.method_43477(new class_8828.class_2585(" | "))
                .method_10862(class_2583.field_24360.method_36139(0xAAAAAA));
        return class_5250.method_43477(new class_8828.class_2585(""))
                .method_10852(larpTier.getTierText())
                .method_10852(sep)
                .method_10852(out);
    }

    /**
     * Strip everything between the start and the earliest occurrence of one of
     * `names` (case-insensitive). The remaining segments keep the style of the
     * source component they came from. If only whitespace or color codes
     * preceded the name, or no name was found, `msg` is returned unchanged.
     */
    public static class_2561 removePrefixBefore(class_2561 msg, List<String> names) {
        String str = msg.getString();
        String lower = str.toLowerCase(Locale.ROOT);
        int idx = -1;
        for (String name : names) {
            int p = lower.indexOf(name.toLowerCase(Locale.ROOT));
            // Keeps the smallest match among all names, so the cut stops at whichever name appears
            // first.
            if (p >= 0 && (idx < 0 || p < idx)) idx = p;
        }
        // Colour codes right before the name colour the name, so they are kept with it.
        while (idx >= 2 && str.charAt(idx - 2) == '§') idx -= 2;
        // A value of -1 (no name) or 0 (name already first) leaves nothing to remove.
        if (idx <= 0) return msg;
        // A leading "<" (as in "<name>") is kept in front of the name.
        final int skipStart = str.startsWith("<") ? 1 : 0;
        final int skipEnd = idx;
        if (str.substring(skipStart, skipEnd).replaceAll("§.", "").trim().isEmpty())
            return msg;
        class_5250 kept = class_5250.method_43477(new class_8828.class_2585(""));
        if (skipStart == 1)
            kept.method_10852(class_2561.method_43470("<"));
        // A one-element array serves as a counter the lambda can change; it holds the absolute
        // offset of the current segment. This assumes the visited segments add up to exactly
        // getString().
        int[] i = {0};
        msg.method_27658((style, text) -> {
            int start = i[0];
            i[0] = start + text.length();
            StringBuilder keep = new StringBuilder();
            for (int k = start; k < i[0]; k++) {
                if (k < skipStart || k >= skipEnd) {
                    // Offset 0 is the "<" that was already appended unstyled above, so it is not
                    // copied a second time.
                    if (skipStart == 1 && k == 0) continue;
                    // Example: "<[VIP] Steve> hi" gives idx 7 and a skipped range of 1 to 7, so
                    // the result is "<" followed by "Steve> hi".
                    keep.append(text.charAt(k - start));
                }
            }
            if (!keep.isEmpty())
                kept.method_10852(class_2561.method_43470(keep.toString()).method_10862(style));
            // Returning an empty Optional lets the walk continue through every segment.
            return Optional.empty();
        }, class_2583.field_24360);
        return kept;
    }

    /**
     * The local player's account name plus the custom shown name, if one is set.
     */
    private static List<String> ownNames() {
        ArrayList<String> names = new ArrayList<>();
        // The account name is always the first entry; the shown name is added only when it is
        // non-blank.
        names.add(class_310.method_1551().method_1548().method_1676());
        String current = NameChangerModule.ownShownName();
        if (current != null && !current.isBlank())
            names.add(current);
        return names;
    }

    public static class_5250 gradientText(String text, Color topColor, Color bottomColor) {
        class_5250 result = class_5250.method_43477(new class_8828.class_2585(""));
        int i = 0;
        while (i < text.length()) {
            // t runs from 0 up to (n-1)/n and never reaches 1. For "abcd" it takes the values 0,
            // 0.25, 0.5 and 0.75.
            double t = (double) i / text.length();
            Color color = topColor.blend(bottomColor, t);
            class_2583 style = class_2583.field_24360.method_36139(color.toInt());

            int codePoint = text.codePointAt(i);
            String symbol = Character.toString(codePoint);
            // A "§" and the character after it are dropped without being drawn. Because t is based
            // on i, the skipped positions still move the gradient along.
            if (symbol.equals(colorCodeCharacter)) {
                i += 2;
                continue;
            }
            class_8828.class_2585 literalText = new class_8828.class_2585(symbol);
            result.method_10852(class_5250.method_43477(literalText).method_10862(style));

            // Moves forward two chars for a surrogate pair, so characters outside the Basic
            // Multilingual Plane stay whole.
            i += Character.charCount(codePoint);
        }
        return result;
    }

    @Nullable
    public static class_634 getNetworkHandler() {
        class_310 client = class_310.method_1551();
        return client.method_1562();
    }

    public static void sendChatCommand(String command) {
        class_634 handler = getNetworkHandler();
        // With no handler the command is dropped silently.
        if (handler == null) return;
        // Only one leading slash is removed: "/home" becomes "home" and "//x" becomes "/x".
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        handler.method_45730(cmd);
    }

    /**
     * Keep only characters allowed in an identifier path (`[a-z0-9/._-]`);
     * everything else, uppercase letters included, is dropped.
     */
    public static String filterIdInput(String text) {
        return text.replaceAll("[^a-z0-9/._-]", "");
    }

    /**
     * Render a player into the measured bounds: pose the player entity to match
     * the requested orientation, then draw its render state scaled to the box.
     * The pose is restored afterwards.
     *
     * `scaleAdjustD` is a fraction of the drawn player height.
     */
    public static void drawPlayer(class_332 ctx, int x, int y, float scaleAdjustD,
                                  float mouseX, float mouseY, float yawOffsetDegree, float pitchOffsetDegree,
                                  PlayerRenderModifier modifier) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null) return;

        // Box edges are fixed offsets from (x, y) and are then doubled. For x = y = 100 they give
        // left 152, right 250, top 84 and bottom 256, so size = max(30, 172 / 2.35) = 73 and the
        // centre is (201, 170).
        int dLeft = 26;
        int dRight = 75;
        int dTop = -8;
        int dBottom = 78;
        int doubleLeft = (x + dLeft - 50) * 2;
        int doubleRight = (x + dRight - 50) * 2;
        int doubleTop = (y + dTop - 50) * 2;
        int doubleBottom = (y + dBottom - 50) * 2;
        int size = Math.max(30, (int) ((doubleBottom - doubleTop) / 2.35f));
        float oX = (doubleLeft + doubleRight) / 2f;
        float oY = (doubleTop + doubleBottom) / 2f;

        // Opened with the box bounds and closed by method_44380 in the outer finally, so the two
        // calls always pair.
        ctx.method_44379(doubleLeft, doubleTop, doubleRight, doubleBottom);
        // atan keeps each angle within plus or minus pi/2 radians. The angle is later scaled to
        // degrees, 20 per radian for body and pitch and 40 for head yaw, so the player turns
        // toward the mouse.
        float yawAngle = (float) Math.atan((oX - mouseX) / 40f);
        float pitchAngle = (float) Math.atan((oY - mouseY) / 40f);

        Quaternionf preserveRotation = new Quaternionf().rotateZ((float) Math.PI);
        // The tilt converts pitchAngle * 20 degrees to radians and is also folded into the base
        // rotation.
        Quaternionf tilt = new Quaternionf().rotateX(pitchAngle * 20f * (float) (Math.PI / 180D));
        preserveRotation.mul(tilt);

        // Every field changed below is saved here and written back in the outer finally, whether
        // or not rendering succeeds.
        float prevBodyYaw = player.field_6283;
        float prevYawHead = player.method_36454();
        float prevPitchHead = player.method_36455();
        float prevRotationYawHead = player.field_6259;
        float prevPrevRotationYawHead = player.field_6241;
        class_4050 prevPose = player.method_18376();
        // The pose and chest slot are saved even though this method does not change them, because
        // the modifier may.
        class_1799 prevChest = player.method_6118(class_1304.field_6174);

        player.field_6283 = 180f + yawAngle * 20f + yawOffsetDegree;
        player.method_36456(180f + yawAngle * 40f + yawOffsetDegree);
        player.method_36457(-pitchAngle * 20f + pitchOffsetDegree);
        // Both head-yaw fields are set to the new yaw so that interpolated head rotation matches
        // the body's facing.
        player.field_6241 = player.method_36454();
        player.field_6259 = player.method_36454();
        float height = player.method_55693();
        // The vertical offset is half of method_17682 plus scaleAdjustD times the player height.
        Vector3f translation = new Vector3f(0f, player.method_17682() / 2f + scaleAdjustD * height, 0f);
        float drawScale = size / height;

        try {
            // The modifier runs before the flag is set. An exception from either the modifier or
            // the render is logged and not rethrown.
            modifier.apply(player);
            suppressDisplayNameOverrideForPreview = true;
            try {
                ctx.method_70856(DrawEntityAccessor.getEntityRenderState(player), drawScale, translation, preserveRotation, tilt, doubleLeft, doubleTop, doubleRight, doubleBottom);
            } finally {
                suppressDisplayNameOverrideForPreview = false;
            }
        } catch (Exception e) {
            RedoMod.LOGGER.error("Failed to render player preview!", e);
        } finally {
            player.field_6283 = prevBodyYaw;
            player.method_36456(prevYawHead);
            player.method_36457(prevPitchHead);
            player.field_6259 = prevRotationYawHead;
            player.field_6241 = prevPrevRotationYawHead;
            player.method_18380(prevPose);
            player.method_5673(class_1304.field_6174, prevChest);
            ctx.method_44380();
        }
    }

    /**
     * Apply preview-only state to the player before rendering.
     */
    public interface PlayerRenderModifier {
        void apply(class_1657 player);
    }
}
