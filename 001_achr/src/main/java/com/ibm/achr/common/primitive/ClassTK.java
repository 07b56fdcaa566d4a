/*
 * Reflection helpers around java.lang.Class that check their arguments for null and turn every
 * failure into PrimitiveRuntimeException. A null argument becomes a wrapped NullPointerException.
 * Anything the reflective call throws, checked or not, is wrapped as the cause with its message.
 * Callers therefore handle one unchecked type instead of ClassNotFoundException,
 * NoSuchMethodException and the like.
 */
package com.ibm.achr.common.primitive;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ClassTK {

	private ClassTK() {
		super();
	}

	public static String getName(Object object) {
		NullTK.checkNull(object, new PrimitiveRuntimeException(new NullPointerException()));

		return object.getClass().getName();
	}

	/**
	 * Only tclass must be non-null. A null object gives false, as Class.isInstance does.
	 */
	public static boolean isInstanceOf(Class tclass, Object object) {
		NullTK.checkNull(tclass, new PrimitiveRuntimeException(new NullPointerException()));

		return tclass.isInstance(object);
	}

	/**
	 * The argument order is reversed from Class.isAssignableFrom: this asks whether cls can be
	 * assigned to toCls. For example, isAssignableFrom(Integer.class, Number.class) is true.
	 */
	public static boolean isAssignableFrom(Class cls, Class toCls) {
		if (NullTK.isNull(toCls) || NullTK.isNull(cls)) {
			throw new PrimitiveRuntimeException(new NullPointerException());
		}

		return toCls.isAssignableFrom(cls);
	}

	public static Class forName(String className) {
		NullTK.checkNull(className, new PrimitiveRuntimeException(new NullPointerException()));
		try {
			// The one-argument Class.forName loads and initializes through the class loader of its
			// caller, which is ClassTK. Use the three-argument overload to choose a loader.
			return Class.forName(className);
		}
		catch (Throwable t) {
			throw new PrimitiveRuntimeException(t.getMessage(), t);
		}
	}

	/**
	 * The loader must be non-null here, although Class.forName itself accepts null for the
	 * bootstrap loader.
	 */
	public static Class forName(String className, boolean initialize, ClassLoader loader) {
		if (NullTK.isNull(className) || NullTK.isNull(loader)) {
			throw new PrimitiveRuntimeException(new NullPointerException());
		}
		try {
			return Class.forName(className, initialize, loader);
		}
		catch (Throwable t) {
			throw new PrimitiveRuntimeException(t.getMessage(), t);
		}
	}

	/**
	 * Finds only public constructors with exactly these parameter types. An empty array selects
	 * the public no-argument constructor.
	 */
	public static Constructor getConstructor(Class clazz, Class[] paramClazz) {
		if (NullTK.isNull(clazz) || NullTK.isNull(paramClazz)) {
			throw new PrimitiveRuntimeException(new NullPointerException());
		}
		try {
			return clazz.getConstructor(paramClazz);
		}
		catch (Throwable t) {
			throw new PrimitiveRuntimeException(t.getMessage(), t);
		}
	}

	/**
	 * Class.getMethod searches public methods, inherited ones included.
	 */
	public static Method getMethod(Class clazz, String method, Class[] paramClazz) {
		if (NullTK.isNull(clazz) || NullTK.isNull(method) || NullTK.isNull(paramClazz)) {
			throw new PrimitiveRuntimeException(new NullPointerException());
		}
		try {
			return clazz.getMethod(method, paramClazz);
		}
		catch (Throwable t) {
			throw new PrimitiveRuntimeException(t.getMessage(), t);
		}
	}

	public static boolean isArray(Class clazz) {
		NullTK.checkNull(clazz, new PrimitiveRuntimeException(new NullPointerException()));

		return clazz.isArray();
	}

	public static boolean isInterface(Class clazz) {
		NullTK.checkNull(clazz, new PrimitiveRuntimeException(new NullPointerException()));

		return clazz.isInterface();
	}

	public static boolean isPrimitive(Class clazz) {
		NullTK.checkNull(clazz, new PrimitiveRuntimeException(new NullPointerException()));

		return clazz.isPrimitive();
	}

	/**
	 * Class.newInstance runs the no-argument constructor and rethrows whatever it throws, even
	 * checked exceptions. Catching Throwable wraps those as well.
	 */
	public static Object newInstance(Class clazz) {
		NullTK.checkNull(clazz, new PrimitiveRuntimeException(new NullPointerException()));

		try {
			return clazz.newInstance();
		}
		catch (Throwable t) {
			throw new PrimitiveRuntimeException(t.getMessage(), t);
		}
	}
}
