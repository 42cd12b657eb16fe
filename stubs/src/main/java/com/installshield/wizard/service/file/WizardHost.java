/*
 * Stand-in for the wizard host: loads one class of a platform pack and calls one public method the
 * way the wizard does. Usage: WizardHost <class> <method> [args...]. A file service is created,
 * initialized(), called with the args converted to the method's parameter types (String, int, long,
 * boolean), and cleaned up; any other class has a static method called directly, else one on a new
 * instance. The result is printed, an array a line an element. A ServiceException prints its code
 * and message and exits 1.
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.platform.common.util.GenericUnixFileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class WizardHost
{
	public static void main(String[] args)
		throws Exception
	{
		Class type = Class.forName(args[0]);
		Method method = findMethod(type, args[1], args.length - 2);
		Object[] values = new Object[args.length - 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = convert(method.getParameterTypes()[i], args[i + 2]);
		}

		try {
			if (PureJavaFileServiceImpl.class.isAssignableFrom(type)) {
				PureJavaFileServiceImpl service = (PureJavaFileServiceImpl) type.newInstance();
				service.initialized();
				try {
					print(method, method.invoke(service, values));
				} finally {
					service.cleanup();
				}
			} else {
				Object target = Modifier.isStatic(method.getModifiers()) ? null : type.newInstance();
				print(method, method.invoke(target, values));
			}
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof ServiceException))
				throw e;
			ServiceException se = (ServiceException) e.getCause();
			System.err.println("ServiceException " + se.getCode() + ": " + se.getMessage());
			System.exit(1);
		}
	}

	private static Method findMethod(Class type, String name, int parameterCount)
		throws NoSuchMethodException
	{
		Method[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == parameterCount)
				return methods[i];
		}
		throw new NoSuchMethodException(type.getName() + "." + name + " with " + parameterCount + " parameters");
	}

	private static Object convert(Class type, String value)
	{
		if (type == int.class)
			return Integer.valueOf(value);
		if (type == long.class)
			return Long.valueOf(value);
		if (type == boolean.class)
			return Boolean.valueOf(value);
		return value;
	}

	private static void print(Method method, Object result)
	{
		if (method.getReturnType() == void.class)
			return;
		if (result instanceof FileAttributes) {
			System.out.println(GenericUnixFileAttributes.getGUMode((FileAttributes) result));
		} else if (result instanceof Object[]) {
			Object[] elements = (Object[]) result;
			for (int i = 0; i < elements.length; i++) {
				System.out.println(elements[i]);
			}
		} else {
			System.out.println(result);
		}
	}
}
