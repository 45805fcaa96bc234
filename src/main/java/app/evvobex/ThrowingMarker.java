/*
 * Empty interface with no type parameters and no methods declared.
 */
package app.evvobex;

public interface ThrowingMarker {
}
