/*
 * Runtime-visible marker that gives a field the JSON key name it is stored under.
 */
package org.renvolin.redomod.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonOption {
    String name();
}
