/*
 * Converts basic JSON values: numbers, booleans, characters and strings. serialize passes the
 * value through unchanged. deserialize turns a read value into the requested type and returns null
 * for anything that is not basic, so another converter can handle it. supports applies the same
 * JsonTypes check.
 */
package com.alipay.json.convert;

import com.alipay.json.util.JsonTypes;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * @ClassName: BasicTypeConverter
 * @Description: 基本类型转换器：数字、布尔、字符、字符串原样写出，读入时转为目标类型。
 */
public final class BasicTypeConverter implements JsonSerializer, JsonDeserializer {

	@Override
	public Object serialize(Object object) {
		return object;
	}

	@Override
	public Object deserialize(Object object, Type type) {
		// json null, objects and arrays are not basic values: null lets the next converter try.
		if (object == null || object == JSONObject.NULL || !JsonTypes.isBasicType(object.getClass())) {
			return null;
		}
		Class<?> clazz = JsonTypes.getRawType(type);
		if (clazz == String.class) {
			// Any basic value becomes its text; 12 gives "12".
			return object.toString();
		}
		if (clazz == boolean.class || clazz == Boolean.class) {
			// Text goes through Boolean.valueOf, so "TRUE" gives true and "yes" gives false.
			return object instanceof Boolean ? object : Boolean.valueOf(object.toString());
		}
		if (clazz == char.class || clazz == Character.class) {
			String text = object.toString();
			// Only the first character is kept; "abc" gives 'a'.
			return text.length() == 0 ? null : text.charAt(0);
		}
		// Non-number values are parsed as decimals after trimming; " 12.5 " gives 12.5, and text
		// that is not a number throws NumberFormatException.
		Number number = object instanceof Number ? (Number) object : new BigDecimal(object.toString().trim());
		if (clazz == int.class || clazz == Integer.class) {
			// Narrowing drops the fraction; 12.9 gives 12.
			return number.intValue();
		} else if (clazz == long.class || clazz == Long.class) {
			return number.longValue();
		} else if (clazz == double.class || clazz == Double.class) {
			return number.doubleValue();
		} else if (clazz == float.class || clazz == Float.class) {
			return number.floatValue();
		} else if (clazz == short.class || clazz == Short.class) {
			return number.shortValue();
		} else if (clazz == byte.class || clazz == Byte.class) {
			return number.byteValue();
		} else if (clazz == BigInteger.class) {
			// Going through the number's text avoids double rounding; "12.9" gives 12.
			return new BigDecimal(number.toString()).toBigInteger();
		} else if (clazz == BigDecimal.class) {
			return new BigDecimal(number.toString());
		}
		// Any other numeric target gets the number as it is.
		return number;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return JsonTypes.isBasicType(clazz);
	}
}
