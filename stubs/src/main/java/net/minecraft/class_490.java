// Stand-in for Minecraft's InventoryScreen (class_490): names the entity render state lookup the invoker calls.
package net.minecraft;

public abstract class class_490 {
    // The game builds the entity's render state here; that is not stood in, Mixin's invoker reaches it in the game.
    private static class_10017 method_48472(class_1309 entity) {
        throw new UnsupportedOperationException("entity render state lookup is not stood in");
    }
}
