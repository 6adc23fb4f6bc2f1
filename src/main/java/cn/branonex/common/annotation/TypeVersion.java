/*
 * Runtime-retained type annotation holding a mandatory integer version with no default, readable
 * through reflection.
 */
package cn.branonex.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeVersion {
    int version();
}
