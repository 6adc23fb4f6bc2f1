/*
 * Calls a named method, private ones included, by reflection, searching the object's class and
 * then each superclass below Object, and maps checked failures to int codes.
 */
package com.telnenor.tunion.core.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * Lookup uses param.getClass(), so the parameter type must match exactly, and a null param
     * selects the no-argument overload; returns null for a null object or empty name.
     */
    public static <S, T> Object invokeMethod(S object, String funcname, T param) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        if (object == null || TextUtils.isEmpty(funcname)) {
            return null;
        }
        // walk up the class hierarchy until the declared method is found
        Class<?> cls = object.getClass();
        while (cls != null) {
            // Methods declared only on Object are never found, because reaching Object throws.
            if (cls == Object.class) {
                throw new NoSuchMethodException();
            }
            try {
                Object result;
                if (param != null) {
                    Method method = cls.getDeclaredMethod(funcname, new Class[]{param.getClass()});
                    method.setAccessible(true);
                    result = method.invoke(object, new Object[]{param});
                    return result;
                }
                Method method = cls.getDeclaredMethod(funcname, new Class[0]);
                method.setAccessible(true);
                result = method.invoke(object, new Object[0]);
                return result;
            } catch (NoSuchMethodException e) {
                cls = cls.getSuperclass();
            }
        }
        return 0;
    }

    public static <T> Object invokeMethod(T object, String funcname) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        return invokeMethod(object, funcname, null);
    }

    /**
     * Returns 0 on success or early return, -1 when the called method throws, -2 on access
     * failure, and -3 when nothing matches; the call's result is discarded.
     */
    public static <S, T> int invokeSafely(S object, String funcname, T param) {
        try {
            invokeMethod(object, funcname, param);
            return 0;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return -1;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return -2;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return -3;
        }
    }
}
