package com.dratetia.support.courier.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the module whose courier services the annotated class implements (the name its client
 * interface gives in {@link CourierInject}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CourierExported {
    String value();
}
