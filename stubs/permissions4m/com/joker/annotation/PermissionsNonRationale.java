/*
 * Stand-in for permissions4m (not served): asks the platform for one permission and hands the
 * answer to the generated X$$PermissionsProxy of the calling activity or fragment.
 */
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionsNonRationale {
    int[] value();
}
