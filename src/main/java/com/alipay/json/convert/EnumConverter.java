/*
 * Writes an enum constant as its name and reads it back with Enum.valueOf on the target class;
 * text naming no constant makes valueOf throw IllegalArgumentException.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;

/**
 * @ClassName: EnumConverter
 * @Description: 枚举对象转换器。
 */
public final class EnumConverter implements JsonSerializer, JsonDeserializer {

	@Override
	public Object serialize(Object object) {
		Enum<?> enumObject = (Enum<?>) object;
		return enumObject.name();
	}

	@Override
	public Object deserialize(Object object, Type classType) {
		return Enum.valueOf((Class) classType, object.toString());
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return Enum.class.isAssignableFrom(clazz);
	}

}
