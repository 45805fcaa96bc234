/*
 * Interface whose single method a returns a kotlin.b_2 of any type argument.
 */
package kotlin.jvm.internal;

import kotlin.SinceKotlin;

@SinceKotlin(version = "1.4")
public interface q_2 {
    kotlin.b_2<?> a();
}
