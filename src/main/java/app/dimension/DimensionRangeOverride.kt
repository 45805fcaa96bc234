/*
 * A dimension variant with optional float and int range pairs, null by default.
 */
package app.dimension

class DimensionRangeOverride : DimensionBase() {
    var floatRange: Pair<Float, Float>? = null
    var intRange: Pair<Int, Int>? = null
}
