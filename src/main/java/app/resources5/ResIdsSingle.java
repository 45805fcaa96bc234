/*
 * Holds one resource id, set in a static block so it is not a compile-time constant inlined into
 * callers.
 */
package app.resources5;

public final class ResIdsSingle {
    public static final int resId;

    static {
        resId = 2130968577;
    }
}
