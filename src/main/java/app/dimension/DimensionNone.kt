/*
 * An empty dimension variant whose shared NONE instance Java reads as a static field.
 */
package app.dimension

class DimensionNone : DimensionBase() {
    companion object {
        @JvmField
        val NONE = DimensionNone()
    }
}
