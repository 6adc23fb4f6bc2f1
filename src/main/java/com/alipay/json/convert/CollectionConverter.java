/*
 * Serializes any Collection into a list of JSON values and rebuilds collections from a JSONArray
 * for a parameterized target type. Deserialization resolves the raw class and gets a concrete
 * instance from createCollection. It then converts each element through JsonReader using the first
 * type argument. A raw, unparameterized collection type is rejected with IllegalArgumentException.
 */
package com.alipay.json.convert;

import com.alipay.json.util.JsonTypes;

import org.json.JSONArray;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * @ClassName: CollectionConverter
 * @Description: 序列化集合类及其子类对象。
 */
public final class CollectionConverter implements JsonSerializer, JsonDeserializer {
	/**
	 * Picks an implementation by testing, in a fixed order, which known class the requested type
	 * can hold. List gives ArrayList, Set or Collection give HashSet because HashSet is tested
	 * first, and SortedSet gives TreeSet. AbstractCollection is caught first, since HashSet would
	 * otherwise match it. Any other class is instantiated directly and needs a no-argument
	 * constructor.
	 */
	@SuppressWarnings("unchecked")
	private static Collection<Object> createCollection(Class<?> classType, Type genericType) {
		Collection<Object> object = null;
		if (classType == AbstractCollection.class) {
			object = new ArrayList<Object>();
		} else if (classType.isAssignableFrom(HashSet.class)) {
			object = new HashSet<Object>();
		} else if (classType.isAssignableFrom(LinkedHashSet.class)) {
			object = new LinkedHashSet<Object>();
		} else if (classType.isAssignableFrom(TreeSet.class)) {
			object = new TreeSet<Object>();
		} else if (classType.isAssignableFrom(ArrayList.class)) {
			object = new ArrayList<Object>();
		} else if(classType.isAssignableFrom(EnumSet.class)) {
			Class<?> intemType = Object.class;
			if(genericType instanceof ParameterizedType) {
				ParameterizedType parameterizedType = (ParameterizedType) genericType;
				intemType = (Class<?>) parameterizedType.getActualTypeArguments()[0];
			}
			// EnumSet has no public constructor, so noneOf is used with the element class from the
			// first type argument: EnumSet<Color> gives EnumSet.noneOf(Color.class).
			return EnumSet.noneOf((Class) intemType);
		} else {
			try {
				object = (Collection<Object>) classType.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("create instane error, class " + classType.getName());
			}
		}
		return object;
	}

	@Override
	public Object serialize(Object object) {
		List<Object> jsonValues = new ArrayList<Object>();
		for (Object value : (Collection<?>) object) {
			jsonValues.add(JsonWriter.toJsonValue(value));
		}
		return jsonValues;
	}

	@Override
	public Object deserialize(Object object, Type type) {
		if (!object.getClass().equals(JSONArray.class)) {
			return null;
		}
		
		Class<?> classType = JsonTypes.getRawType(type);
		JSONArray jsonArray = (JSONArray) object;
		Collection<Object> collection = createCollection(classType,type);
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type itemType = parameterizedType.getActualTypeArguments()[0];
			for (int i = 0; i < jsonArray.length(); i++) {
				Object item = jsonArray.opt(i);
				collection.add(JsonReader.deserializeObject(item, itemType));
			}
		} else {
			throw new IllegalArgumentException("Does not support the implement for generics.");
		}
		
		return collection;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return Collection.class.isAssignableFrom(clazz);
	}

}
