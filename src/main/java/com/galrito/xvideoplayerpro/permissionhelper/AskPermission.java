/*
 * Runtime-retained method annotation naming a permission string, empty by default; RUNTIME
 * retention lets reflection read it.
 */
package com.galrito.xvideoplayerpro.permissionhelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AskPermission {
    String permission() default "";
}
