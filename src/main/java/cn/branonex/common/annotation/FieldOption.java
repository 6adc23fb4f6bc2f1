package cn.branonex.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * 字段选项
 * </pre>
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldOption {
	
	/**
	 * 字段排序
	 */
	int order() default 0;
	
	/**
	 * 是否必填字段
	 */
	boolean required() default false;
	
}
