package com.alipay.json.convert;

import org.json.JSONArray;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * @ClassName: SetDeserializer
 * @Description: 集合反序列化转换器。
 */
public final class SetDeserializer implements JsonDeserializer {

	@Override
	public Object deserialize(Object object, Type type) {
		if (!object.getClass().equals(JSONArray.class)) {
			return null;
		}
		
		JSONArray jsonArray = (JSONArray) object;
		// Builds a TreeSet when a sorted set type was requested, otherwise a HashSet. A raw Set reads its items as
		// Object.
		Type rawType = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
		Set<Object> collection = (rawType instanceof Class && SortedSet.class.isAssignableFrom((Class<?>) rawType))
				? new TreeSet<Object>() : new HashSet<Object>();
		Type itemType = Object.class;
		if (type instanceof ParameterizedType) {
			itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			Object item = jsonArray.opt(i);
			collection.add(JsonReader.deserializeObject(item, itemType));
		}
		return collection;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return Set.class.isAssignableFrom(clazz);
	}

}
