/*
 * Sealed root of the dimension variants, so a when over it can be exhaustive.
 */
package app.dimension

sealed class DimensionBase()
