// Stand-in for Mixin's @At: an injection point (HEAD, RETURN, TAIL, STORE, INVOKE + target).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();

    String target() default "";
}
