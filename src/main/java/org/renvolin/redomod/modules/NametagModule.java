package org.renvolin.redomod.modules;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.renvolin.redomod.data.ModuleData;

/**
 * Shows the local player's own nametag, which the game hides, so the name as others see it
 * (renamed and tagged by the identity modules) floats above the player in third person too.
 */
public class NametagModule extends ModuleBase {

    /** Latest constructed instance, read by the static {@link #showOwnNametag} check. */
    private static NametagModule instance;

    public NametagModule() {
        super(new ModuleData("nametag"));
        // Since it is not a HUD element, only its enabled flag is saved and it gets no placement.
        getData().setGuiElement(false);
        // The latest instance wins. The static check reads whichever module was built last.
        instance = this;
    }

    @Override
    public Category getCategory() {
        return Category.IDENTITY;
    }

    /** Whether the renderer must show this entity's nametag: only the local player's, while on. */
    public static boolean showOwnNametag(class_1309 entity) {
        NametagModule m = instance;
        // A null entity gives false. The entity is compared by reference, so only that exact
        // entity object matches.
        return m != null && m.getData().isEnabled() && entity != null
                && entity == class_310.method_1551().field_1724;
    }
}
