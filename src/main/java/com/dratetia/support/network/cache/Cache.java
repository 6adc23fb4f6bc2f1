package com.dratetia.support.network.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * Marks a service method whose answer may be kept for duration (in unit or timeUnit). The kind of
 * cache is given as type or cacheType, the number of answers kept as count. The network layer
 * sends every call to the server; it keeps no answers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {
    int type() default 0;

    int cacheType() default 0;

    int count() default 0;

    long duration() default 0;

    TimeUnit unit() default TimeUnit.SECONDS;

    TimeUnit timeUnit() default TimeUnit.SECONDS;
}
