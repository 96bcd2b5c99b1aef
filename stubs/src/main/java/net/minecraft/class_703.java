// Stand-in for Minecraft's Particle (class_703): the type the particle manager's add method returns.
package net.minecraft;

public abstract class class_703 {
}
