package com.alipay.json.convert;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateConverter implements JsonSerializer, JsonDeserializer {

	@Override
	public Object serialize(Object object) {
		Date date = (Date) object;
		// Dates are written as epoch milliseconds.
		return date.getTime();
	}

	@Override
	public Object deserialize(Object object, Type classType) {
		// The input must be a number, e.g. 1000L gives one second after the epoch; anything else is declined.
		if (!(object instanceof Number)) {
			return null;
		}
		return new Date(((Number) object).longValue());
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return Date.class.isAssignableFrom(clazz);
	}

}
