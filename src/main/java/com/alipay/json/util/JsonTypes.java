package com.alipay.json.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * @ClassName: JsonTypes
 * @Description: 类型工具：取泛型的原始类，判断是否为json基本类型。
 */
public final class JsonTypes {

	private JsonTypes() {
	}

	/**
	 * The class behind a type: List<String> gives List, String[] or T[] gives the array class,
	 * a wildcard its upper bound, a type variable Object.
	 */
	public static Class<?> getRawType(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return getRawType(((ParameterizedType) type).getRawType());
		}
		if (type instanceof GenericArrayType) {
			Class<?> component = getRawType(((GenericArrayType) type).getGenericComponentType());
			return Array.newInstance(component, 0).getClass();
		}
		if (type instanceof WildcardType) {
			return getRawType(((WildcardType) type).getUpperBounds()[0]);
		}
		return Object.class;
	}

	/**
	 * Values json writes as they are: primitives, their wrappers and strings.
	 */
	public static boolean isBasicType(Class<?> clazz) {
		return clazz.isPrimitive() || clazz == String.class || clazz == Boolean.class
				|| clazz == Character.class || Number.class.isAssignableFrom(clazz)
				&& (clazz.getName().startsWith("java.lang.") || clazz.getName().startsWith("java.math."));
	}
}
