/*
 * Callback interface taking three untyped arguments in one accept call.
 */
package app.list;

public interface TripleCallback {
    void accept(Object first, Object second, Object third);
}
