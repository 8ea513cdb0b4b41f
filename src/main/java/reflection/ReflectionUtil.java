package reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method looked up by reflection, for APIs that the running platform may lack.
 */
public class ReflectionUtil {
	public static Object invoke(Method method, Object target, Object[] args)
			throws IllegalAccessException, InvocationTargetException {
		return method.invoke(target, args);
	}

	public static Object invokeMethod(Method method, Object target, Object[] args)
			throws IllegalAccessException, InvocationTargetException {
		return invoke(method, target, args);
	}
}
