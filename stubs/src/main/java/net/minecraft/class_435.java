// Stand-in for Minecraft's ProgressScreen (class_435): one of the two loading screens; a plain screen here.
package net.minecraft;

public class class_435 extends class_437 {
    public class_435() {
        super(class_2561.method_43473());
    }
}
