/*
 * Runtime-retained field annotation carrying an index (default 0) and a required flag (default
 * false), both readable through reflection.
 */
package cn.branonex.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldOptions {
    int index() default 0;
    boolean required() default false;
}
