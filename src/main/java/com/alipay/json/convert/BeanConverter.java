/*
 * Maps plain objects to and from JSON by reflection over declared fields, walking from the
 * concrete class up through each superclass until Object. Serialization keeps each non-static
 * field whose converted value is non-null, in a TreeMap keyed by field name, so output keys come
 * out sorted. Deserialization creates the target with its no-argument constructor. It then sets
 * each field whose name is a key of the JSONObject, converting the value through JsonReader with
 * the field's generic type. Because supports accepts every class, it sits last in both converter
 * lists as the fallback.
 */
package com.alipay.json.convert;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * @ClassName: BeanConverter
 * @Description: 对象值转换器。
 */
public final class BeanConverter implements JsonSerializer, JsonDeserializer {

	/*
	 * 序列化对象,以treemap为承载实体。
	 */
	@Override
	public Object serialize(Object object) {
		Map<String, Object> map = new TreeMap<String, Object>();

		Class<?> classtype = object.getClass();
		Field[] fields;
		try {
			while (!classtype.equals(Object.class)) {
				fields = classtype.getDeclaredFields();
				if (fields == null || fields.length <= 0) {
					classtype = classtype.getSuperclass();
					continue;
				}
				for (Field field : fields) {
					Object item = null;
					if (field == null || object == null || Modifier.isStatic(field.getModifiers())) {
						continue;
					}

					// 跳过内部类对外部类的引用
					if (!"this$0".equals(field.getName())) {
						boolean isAccessible = field.isAccessible();
						field.setAccessible(true);
						Object jsonValue = field.get(object);

						if (jsonValue != null) {
							field.setAccessible(isAccessible);
							item = JsonWriter.toJsonValue(jsonValue);
						}

					}
					if (item != null) {
						map.put(field.getName(), item);
					}
				}

				classtype = classtype.getSuperclass();
			}
		} catch (IllegalAccessException e) {
			throw sneakyThrow(e);
		}

		return map;
	}

	/*
	 * 反序列化对象。
	 */

	@Override
	public Object deserialize(Object object, Type classType) {
		JSONObject jsonObject = null;
		// Only an JSONObject input is handled. Anything else returns null so other deserializers can
		// try.
		if (!object.getClass().equals(JSONObject.class)) {
			return null;
		}
		jsonObject = (JSONObject) object;

		Object newObject = null;
		Class<?> targetClass = (Class<?>) classType;
		try {
			// newInstance needs an accessible no-argument constructor; its checked exceptions are
			// rethrown unwrapped through sneakyThrow.
			newObject = targetClass.newInstance();

			Field[] fields;
			Class<?> classtype = targetClass;
			while (!classtype.equals(Object.class)) {
				fields = classtype.getDeclaredFields();
				if (fields == null || fields.length <= 0) {
					classtype = classtype.getSuperclass();
					continue;
				}
				for (Field field : fields) {
					String fieldname = field.getName();
					Type type = field.getGenericType();
					boolean hasKey = jsonObject.has(fieldname);
					if (hasKey) {
						field.setAccessible(true);
						Object item = jsonObject.opt(fieldname);
						// Passing getGenericType keeps type arguments, so a List<String> field
						// reaches CollectionConverter with String as its item type.
						field.set(newObject, JsonReader.deserializeObject(item, type));
					}
				}
				classtype = classtype.getSuperclass();
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw sneakyThrow(e);
		}
		return newObject;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return true;
	}

	/**
	 * 不经包装地抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
