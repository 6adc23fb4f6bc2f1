/*
 * Field annotation kept at runtime for reflection, carrying a name, a type string defaulting to
 * "id", and an optional flag defaulting to false.
 */
package com.dratetia.libraries.clui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldBind {

    String name() default "";

    String type() default "id";

    boolean optional() default false;

}
