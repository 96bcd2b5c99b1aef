// Stand-in for Fabric API's HudElementRegistry: HUD layers in drawing order. The game's own layers
// are only placeholders (the stand-in game draws no HUD of its own); render draws the attached ones.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    @FunctionalInterface
    public interface HudElement { void render(class_332 context, class_9779 tickCounter); }

    private record Layer(class_2960 id, class_2960 after, HudElement element) {}

    private static final List<Layer> LAYERS = new ArrayList<>(List.of(new Layer(VanillaHudElements.HOTBAR, null, null)));

    /** Places the element right after {@code after} and after earlier elements attached to it. */
    public static void attachElementAfter(class_2960 after, class_2960 id, HudElement element) {
        int i = 0;
        while (!LAYERS.get(i).id().equals(after)) i++;
        i++;
        while (i < LAYERS.size() && after.equals(LAYERS.get(i).after())) i++;
        LAYERS.add(i, new Layer(id, after, element));
    }

    /** Draws the HUD: every attached element in layer order. */
    public static void render(class_332 context, class_9779 tickCounter) {
        for (Layer layer : LAYERS) if (layer.element() != null) layer.element().render(context, tickCounter);
    }
}
