package com.dratetia.support.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The hosts of a Retrofit service interface, one per environment (see {@link ApiFactory}): the
 * production host as url, baseUrl or releaseUrl, then preUrl and testUrl. An environment without
 * its own host falls back to the production one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiConfig {
    String url() default "";

    String baseUrl() default "";

    String releaseUrl() default "";

    String preUrl() default "";

    String testUrl() default "";

    /** Name of the service on the server side. */
    String serviceName() default "";

    String name() default "";

    /** Name of the app on the server side. */
    String appName() default "";

    int version() default 0;

    /** The pre-release server (as preUrl). */
    String previewUrl() default "";

    /** Seconds a request may take; 0 for the client's default. */
    int timeout() default 0;

    String module() default "";
}
