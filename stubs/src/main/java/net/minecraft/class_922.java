// Stand-in for Minecraft's LivingEntityRenderer (class_922): declares the has-label check the nametag hook targets.
package net.minecraft;

public abstract class class_922 {
    protected abstract boolean method_4055(class_1309 entity, double squaredDistance);
}
