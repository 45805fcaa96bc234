@file:JvmName("DisplayUnits")

package app.ui2

/**
 * Converts dp to whole pixels at the density that [DisplayAdapter.adapt] set, rounded.
 */
fun dpToPx(dp: Float): Int = DisplayAdapter.dpToPx(dp)

/**
 * Converts dp to pixels at the adapted density, unrounded.
 */
fun dpToPxFloat(dp: Float): Float = DisplayAdapter.dpToPxFloat(dp)
