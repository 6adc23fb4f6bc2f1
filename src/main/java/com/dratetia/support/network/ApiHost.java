package com.dratetia.support.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The hosts of a Retrofit service interface, one per environment (see {@link ApiFactory}).
 * Services name them either prodUrl / preUrl / testUrl or releaseHost / testHost / devHost;
 * an environment without its own host falls back to the production one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiHost {
    /** Production host (environment 0). */
    String prodUrl() default "";

    /** Pre-release host (environment 1). */
    String preUrl() default "";

    /** Test host (any other environment). */
    String testUrl() default "";

    /** Production host (environment 0). */
    String releaseHost() default "";

    /** Pre-release host (environment 1). */
    String testHost() default "";

    /** Test host (any other environment). */
    String devHost() default "";

    /** Name of the service on the server side. */
    String serviceName() default "";

    String subdomain() default "";

    int apiVersion() default 0;

    /** How the service's requests are signed. */
    int signType() default 0;
}
