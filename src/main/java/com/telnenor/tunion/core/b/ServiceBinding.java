package com.telnenor.tunion.core.b;

import com.telnenor.tunion.sdk.BaseService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * class or field的注解
 */
@Target( { ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceBinding {

    /**
     * 指定实现类。
     */
    public Class<? extends BaseService> serviceClass() default BaseService.class;

    /**
     * 可选。
     */
    public Class<? extends BaseService> backupServiceClass() default BaseService.class;

}
