/*
 * Serializes Java objects to JSON text. toJsonValue reduces an object to plain values by asking
 * each registered serializer in order: collections and arrays become lists and beans become maps.
 * Nested values recurse back through toJsonValue. serializeToJson then wraps the result in a
 * JSONArray or JSONObject, or quotes a basic value.
 */
package com.alipay.json.convert;

import com.alipay.json.util.JsonTypes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: JsonWriter
 * @Description: 将对象序列化转换为json格式的字符串。
 */
public final class JsonWriter {

	/**
	 * BeanConverter supports every class and always returns a map, so it must stay last as the
	 * fallback.
	 */
	private static List<JsonSerializer> serializers = new ArrayList<JsonSerializer>();
	static {
		serializers.add(new BasicTypeConverter());
		serializers.add(new EnumConverter());
		serializers.add(new DateConverter());
		serializers.add(new MapConverter());

		serializers.add(new CollectionConverter());
		serializers.add(new ArrayConverter());

		serializers.add(new BeanConverter());
	}

	@SuppressWarnings("unchecked")
	public static String serializeToJson(Object object) {
		if (object == null) {
			return null;
		}
		Object jsonValue = toJsonValue(object);

		// Basic-type results go through JSONObject.quote. List results are wrapped in JSONArray
		// and map results in JSONObject. Any other shape throws.
		if (JsonTypes.isBasicType(jsonValue.getClass())) {
			// A basic value becomes a quoted JSON string, so an Integer 5 yields the text "5"
			// including the quotes.
			return JSONObject.quote(jsonValue.toString());
		} else if (Collection.class.isAssignableFrom(jsonValue.getClass())) {
			List<Object> collection = (List<Object>) jsonValue;
			return new JSONArray(collection).toString();
		} else if (Map.class.isAssignableFrom(jsonValue.getClass())) {
			Map<String, Object> collection = (Map<String, Object>) jsonValue;
			return new JSONObject(collection).toString();
		} else {
			throw new IllegalArgumentException("Unsupported Class : " + jsonValue.getClass());
		}

	}

	/**
	 * 转换对象为基本类型
	 */
	public static Object toJsonValue(Object object) {
		if (object == null) {
			return null;
		}
		Object jsonValue = null;
		for (JsonSerializer serializer : serializers) {
			if (serializer.supports(object.getClass())) {
				jsonValue = serializer.serialize(object);
				if (jsonValue != null) {
					break;
				}
			}
		}

		if (jsonValue == null) {
			throw new IllegalArgumentException("Unsupported Class : " + object.getClass());
		}
		return jsonValue;
	}
}
