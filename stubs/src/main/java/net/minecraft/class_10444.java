// Stand-in for Minecraft's ItemRenderState (class_10444): only named by the held shield hook.
package net.minecraft;

public class class_10444 {
}
