/*
 * Lets one method carry several Secured entries at runtime through an array that defaults to
 * empty.
 */
package com.ro.lib.auth.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface SecuredGroup {
    Secured[] value() default { };
}
