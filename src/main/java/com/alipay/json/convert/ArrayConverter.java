/*
 * Converts Java arrays to and from JSON form. serialize walks any array by reflection and turns
 * each element into a list of JSON values through JsonWriter. deserialize builds a typed array
 * from a JSONArray and hands each element to JsonReader with the array's component type.
 */
package com.alipay.json.convert;

import org.json.JSONArray;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ArrayConverter
 * @Description: 转换Array类及其子类
 */
public final class ArrayConverter implements JsonSerializer, JsonDeserializer {

	@Override
	public Object serialize(Object object) {
		// Array.getLength and Array.get work for primitive and object arrays alike, so an int[]
		// and a String[] go through the same loop.
		int length = Array.getLength(object);
		List<Object> jsonValues = new ArrayList<Object>();
		for (int i = 0; i < length; i++) {
			jsonValues.add(JsonWriter.toJsonValue(Array.get(object, i)));
		}
		return jsonValues;
	}

	@Override
	public Object deserialize(Object object, Type classType) {
		// Returns null for anything other than an JSONArray, so JsonReader moves on to the next
		// deserializer.
		if (!object.getClass().equals(JSONArray.class)) {
			return null;
		}
		JSONArray jsonArray = (JSONArray) object;
		if (classType instanceof GenericArrayType) {
			throw new IllegalArgumentException("Does not support generic array!");
		}
		// The component type drives element conversion: for String[].class each element is read as
		// a String.
		Class<?> itemClass = ((Class<?>) classType).getComponentType();
		int length = jsonArray.length();
		Object itemArray = Array.newInstance(itemClass, length);

		for (int i = 0; i < length; i++) {
			Object jsonElement = jsonArray.opt(i);
			Object data = JsonReader.deserializeObject(jsonElement, itemClass);
			Array.set(itemArray, i, data);
		}
		return itemArray;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return clazz.isArray();
	}

}
