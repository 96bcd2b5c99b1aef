// Stand-in for Minecraft's ConnectScreen (class_412): one of the two loading screens; a plain screen here.
package net.minecraft;

public class class_412 extends class_437 {
    public class_412() {
        super(class_2561.method_43471("connect.connecting"));
    }
}
