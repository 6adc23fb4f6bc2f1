/*
 * Reader converter contract: supports filters by raw class, and a null result from deserialize
 * lets the next converter try.
 */
package com.alipay.json.convert;

import java.lang.reflect.Type;

/**
 * @ClassName: JsonDeserializer
 * @Description: 反序列化转换器，将java基本类型的值转换为对象值。
 */
public interface JsonDeserializer {
    Object deserialize(Object object, Type type);

    boolean supports(Class<?> clazz);
}
