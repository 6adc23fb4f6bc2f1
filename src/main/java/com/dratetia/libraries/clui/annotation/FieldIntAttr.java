/*
 * Field annotation kept at runtime for reflection, carrying an int value (default 0) and a
 * required flag (default false).
 */
package com.dratetia.libraries.clui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldIntAttr {

    int value() default 0;

    boolean required() default false;

}
