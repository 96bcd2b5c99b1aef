// Stand-in for Minecraft's ItemModelManager (class_10442): declares the render-state update the held shield hook targets.
package net.minecraft;

public abstract class class_10442 {
    public abstract void method_65598(class_10444 state, class_1799 stack, class_811 displayContext,
            class_1937 world, class_11566 holder, int seed);
}
