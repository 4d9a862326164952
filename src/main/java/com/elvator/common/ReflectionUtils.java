/*
 * Looks up public methods by name and invokes them while absorbing failures. findMethod yields
 * null when the lookup fails, and invokeSafely then returns the default, so a method that cannot
 * be found becomes a no-op.
 */
package com.elvator.common;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionUtils
{
	private static final String TAG = ReflectionUtils.class.getSimpleName();
	
	private ReflectionUtils(){}
	
	public static Object invokeSafely(Object obj, Object defValue, Method method, Object... args){
		Object result = defValue;
		try{
			if (method != null){
				result = method.invoke(obj, args);
			}
		}
		catch (Exception e){
			// Only the exception class name is logged; the result stays defValue.
			Log.e(TAG, "Exception in invoke: " + e.getClass().getSimpleName());
		}
		return result;
	}
	
	public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes){
		Method m = null;
		// A null class or an empty name gives null without any lookup.
		if (clazz != null && !TextUtils.isEmpty(methodName)){
			try {
				m = clazz.getMethod(methodName, parameterTypes);
			} catch (SecurityException  e) {
			} catch (NoSuchMethodException e) {
			}
		}
		return m;
	}
}
