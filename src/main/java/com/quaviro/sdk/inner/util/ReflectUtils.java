/*
 * Calls a public method by name on an object through reflection and returns its result or null.
 */
package com.quaviro.sdk.inner.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Module name: ReflectUtils
 * <p>
 * Module description: 反射工具
 */
public abstract class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    /**
     * Returns null for a null object, for a method that is not found (silently), or for any other
     * exception (logged); a void method also yields null.
     */
    public static Object callMethod(Object object, String methodName, Class[] parameterTypes, Object[] params) {
        if (object == null) {
            return null;
        }
        Object result = null;
        Method method = null;
        try {
            method = object.getClass().getMethod(methodName, parameterTypes);
            result = method.invoke(object, params);
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
            Log.e(TAG, "callMethod " + methodName + " reason=" + e + " " + e.getMessage());
        }

        return result;
    }

}
