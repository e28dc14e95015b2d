/*
 * Marks a method, visible at runtime, with a remembered flag that defaults to true and role and
 * permission strings that default to empty.
 */
package com.ro.lib.auth.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Secured {
    boolean remembered() default true;
    String role() default "";
    String permission() default "";
}
