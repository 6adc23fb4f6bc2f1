/*
 * Converts between Java maps and JSON objects. serialize copies each entry into an
 * insertion-ordered map whose keys are made strings and whose values go through JsonWriter.
 * deserialize picks a concrete map for the target type, then fills it with each JSON key and its
 * value read by JsonReader as the map's value type.
 */
package com.alipay.json.convert;

import com.alipay.json.util.JsonTypes;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * @ClassName: MapConverter
 * @Description: Map类及其子类的转换器，键写为字符串。
 */
public final class MapConverter implements JsonSerializer, JsonDeserializer {

	@Override
	public Object serialize(Object object) {
		Map<String, Object> jsonValues = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
			// String.valueOf turns a null key into the text "null", so two keys that print the
			// same collapse into one entry.
			jsonValues.put(String.valueOf(entry.getKey()), JsonWriter.toJsonValue(entry.getValue()));
		}
		return jsonValues;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object deserialize(Object object, Type type) {
		if (!object.getClass().equals(JSONObject.class)) {
			return null;
		}
		JSONObject jsonObject = (JSONObject) object;
		Class<?> classType = JsonTypes.getRawType(type);
		Map<String, Object> map;
		// A declared Map type takes a HashMap and a SortedMap takes a TreeMap, because HashMap is
		// not a SortedMap; a concrete class such as LinkedHashMap passes neither test.
		if (classType.isAssignableFrom(HashMap.class)) {
			map = new HashMap<String, Object>();
		} else if (classType.isAssignableFrom(TreeMap.class)) {
			map = new TreeMap<String, Object>();
		} else {
			try {
				// This needs a public no-argument constructor; an interface or abstract map type
				// fails here and is reported as IllegalArgumentException.
				map = (Map<String, Object>) classType.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("create instane error, class " + classType.getName());
			}
		}
		// The value type is the second generic argument; a raw Map reads its values as Object.
		Type valueType = Object.class;
		if (type instanceof ParameterizedType) {
			valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
		}
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, JsonReader.deserializeObject(jsonObject.opt(key), valueType));
		}
		return map;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return Map.class.isAssignableFrom(clazz);
	}
}
