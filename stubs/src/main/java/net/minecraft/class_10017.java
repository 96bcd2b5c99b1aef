// Stand-in for Minecraft's EntityRenderState (class_10017): what the inventory screen's invoker returns.
package net.minecraft;

public class class_10017 {
}
