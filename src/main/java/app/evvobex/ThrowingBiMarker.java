/*
 * Empty interface with two type parameters that declares no methods.
 */
package app.evvobex;

public interface ThrowingBiMarker<T1, T2> {
}
