// Stand-in for Minecraft's BipedEntityRenderer (class_909): names the render-state update the armour hook targets.
package net.minecraft;

public abstract class class_909 {
    // The game fills the state from the entity here; that is not stood in.
    public static void method_62461(class_1309 entity, class_10034 state, float tickProgress, class_10442 itemModels) {
        throw new UnsupportedOperationException("biped render state update is not stood in");
    }
}
