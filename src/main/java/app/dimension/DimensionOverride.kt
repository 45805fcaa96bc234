/*
 * A dimension variant with a mutable ratio and line count, both null by default.
 */
package app.dimension

class DimensionOverride: DimensionBase() {
    var ratio: Float? = null
    var maxLines: Int? = null
}
