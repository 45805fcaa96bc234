/*
 * Rounding and sign helpers. Double rounding clamps values outside the Int range to the Int
 * bounds, both rounding functions throw on NaN, and sign maps negative, zero and positive numbers
 * to -1, 0 and 1.
 */
package app.math

public inline fun kotlin.Double.roundToInt(): kotlin.Int {
    if (isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    return when {
        this > 2147483647 -> kotlin.Int.MAX_VALUE
        this < -2147483648 -> kotlin.Int.MIN_VALUE
        else -> Math.round(this).toInt()
    }
}

public inline fun Int.sign(): Int {
    return when {
        this < 0 -> -1
        this > 0 -> 1
        else -> 0
    }
}
public inline fun kotlin.Float.roundToInt(): kotlin.Int {
    if (isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    return Math.round(this)
}
