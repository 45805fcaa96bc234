/*
 * Static entry points that forward every call to one shared y_2 factory chosen when the class
 * loads. That factory is an instance of kotlin.reflect.jvm.internal.ReflectionFactoryImpl when
 * that class can be loaded, instantiated and cast, otherwise a plain y_2.
 */
package kotlin.jvm.internal;

import kotlin.SinceKotlin;

public class x_2 {
	public static final y_2 a;

	static {
		y_2 factoryFromImpl = null;
		try {
			// Any of the four caught failures, including the class not being a y_2, leaves
			// factoryFromImpl null and selects the plain factory below.
			Class<?> implClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
			factoryFromImpl = (y_2) implClass.newInstance();
		} catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			// Ignore: the impl is not found
		}

		a = factoryFromImpl != null ? factoryFromImpl : new y_2();
	}

	/**
	 * Shared zero-length c_2 array, so callers need not allocate an empty one.
	 */
	public static final kotlin.reflect.c_2[] b = new kotlin.reflect.c_2[0];

	public static kotlin.reflect.c_2 b(Class jClass) {
		return a.b(jClass);
	}

	@SinceKotlin(version = "1.1")
	public static String l(Lambda lambda) {
		return a.k(lambda);
	}

	/**
	 * @since 1.3
	 */
	@SinceKotlin(version = "1.3")
	public static String k(r_2 function) {
		return a.j(function);
	}

	/**
	 * @since 1.4
	 */
	@SinceKotlin(version = "1.4")
	public static kotlin.reflect.d_2 c(Class jClass) {
		// c passes an empty module name, while d forwards the caller's.
		return a.c(jClass, "");
	}

	public static kotlin.reflect.d_2 d(Class jClass, String moduleName) {
		return a.c(jClass, moduleName);
	}

	public static kotlin.reflect.k_2 h(PropertyReference0 reference) {
		return a.g(reference);
	}

	public static kotlin.reflect.g_2 e(MutablePropertyReference0 reference) {
		return a.d(reference);
	}

	public static kotlin.reflect.l_2 i(PropertyReference1 reference) {
		return a.h(reference);
	}

	public static kotlin.reflect.h_2 f(MutablePropertyReference1 reference) {
		return a.e(reference);
	}

	public static kotlin.reflect.m_2 j(PropertyReference2 reference) {
		return a.i(reference);
	}

	public static kotlin.reflect.i_2 g(MutablePropertyReference2 reference) {
		return a.f(reference);
	}

	public static kotlin.reflect.e_2 a(FunctionReference reference) {
		return a.a(reference);
	}

}
