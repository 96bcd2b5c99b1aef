// Stand-in for Mixin's @ModifyVariable: a handler that replaces a local variable or argument.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface ModifyVariable {
    String[] method();

    At at();

    int ordinal() default -1;

    boolean argsOnly() default false;
}
