/*
 * Plain factory: b and c wrap the class, and the module name, in new m_2 and w_2 objects. The
 * property and function reference methods return their argument unchanged, and j renders a
 * function's type name.
 */
package kotlin.jvm.internal;

import kotlin.SinceKotlin;

public class y_2 {
    public kotlin.reflect.c_2 b(Class jClass) {
        return new m_2(jClass);
    }

    @SinceKotlin(version = "1.3")
    public String j(r_2 function) {
        // Uses the first generic interface and strips the kotlin.jvm.functions. prefix, so
        // "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>" becomes
        // "Function1<java.lang.String, kotlin.Unit>"; other names come back whole.
        String name = function.getClass().getGenericInterfaces()[0].toString();
        return name.startsWith("kotlin.jvm.functions.")
                ? name.substring("kotlin.jvm.functions.".length())
                : name;
    }

    @SinceKotlin(version = "1.1")
    public String k(Lambda lambda) {
        // Lambda is passed where r_2 is expected, so lambdas get the same rendering.
        return j(lambda);
    }


    public kotlin.reflect.d_2 c(Class jClass, String moduleName) {
        return new w_2(jClass, moduleName);
    }

    public kotlin.reflect.k_2 g(PropertyReference0 reference) {
        return reference;
    }

    public kotlin.reflect.g_2 d(MutablePropertyReference0 reference) {
        return reference;
    }

    public kotlin.reflect.l_2 h(PropertyReference1 reference) {
        return reference;
    }

    public kotlin.reflect.h_2 e(MutablePropertyReference1 reference) {
        return reference;
    }

    public kotlin.reflect.m_2 i(PropertyReference2 reference) {
        return reference;
    }

    public kotlin.reflect.i_2 f(MutablePropertyReference2 reference) {
        return reference;
    }

    public kotlin.reflect.e_2 a(FunctionReference reference) {
        return reference;
    }

}
