/*
 * Turns parsed JSON values or JSON text into Java objects of a requested type by trying registered
 * converters in list order. deserializeString trims the text first. It parses bracketed text into
 * a JSONArray and braced text into a JSONObject, and passes any other text on as a plain string.
 */
package com.alipay.json.convert;

import com.alipay.json.util.JsonTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: JsonReader
 * @Description: json字符串的反序列化。
 */
public final class JsonReader {
	/**
	 * Order matters, because the first converter that supports the raw class and returns non-null
	 * wins. SetDeserializer must precede CollectionConverter to handle Set targets, and
	 * BeanConverter, which accepts every class, must stay last.
	 */
	static List<JsonDeserializer> deserializers = new ArrayList<JsonDeserializer>();
	static {
		deserializers.add(new BasicTypeConverter());
		deserializers.add(new EnumConverter());
		deserializers.add(new DateConverter());
		deserializers.add(new MapConverter());
		deserializers.add(new SetDeserializer());
        
        deserializers.add(new CollectionConverter());
        deserializers.add(new ArrayConverter());
        deserializers.add(new BeanConverter());
	}

	@SuppressWarnings("unchecked")
	public static final <T> T deserializeObject(Object object, Type classType) {
		Object result = null;
		for (JsonDeserializer deserializer : deserializers) {
			Class<?> targetClass = JsonTypes.getRawType(classType);
			if (deserializer.supports(targetClass)) {
				result = deserializer.deserialize(object, classType);
				if (result != null) {
					break;
				}
			}
		}
		// If every converter declines, null is returned.
		return (T) result;
	}

	public static final Object deserializeString(String json, Type classType) throws JSONException {
		if (json == null || json.length() == 0)
			return null;

		json = json.trim();
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		Object jsonValue = null;
		boolean aArray = json.startsWith("[") && json.endsWith("]");
		if (aArray) {
			jsonArray = new JSONArray(json);
			jsonValue = jsonArray;
		} else {
			boolean aObject = json.startsWith("{") && json.endsWith("}");
			if (aObject) {
				jsonObject = new JSONObject(json);
				jsonValue = jsonObject;
			} else {
				jsonValue = json;
			}
		}

		return deserializeObject(jsonValue, classType);
	}
}
