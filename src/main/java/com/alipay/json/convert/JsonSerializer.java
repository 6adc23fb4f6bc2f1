package com.alipay.json.convert;

/**
 * @ClassName: JsonSerializer
 * @Description: 序列化转换器，将对象值转换为java基本类型的值。
 */
public interface JsonSerializer {
	/**
	 * Returning null means this serializer declines, and JsonWriter tries the next one.
	 */
	Object serialize(Object object);

	boolean supports(Class<?> clazz);
}
