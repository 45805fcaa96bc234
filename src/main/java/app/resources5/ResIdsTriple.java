/*
 * Holds three resource ids, set in a static block so none is a compile-time constant inlined into
 * callers.
 */
package app.resources5;

public final class ResIdsTriple {
    public static final int resIdA;
    public static final int resIdB;
    public static final int resIdC;

    static {
        resIdA = 2131951872;
        resIdB = 2131951873;
        resIdC = 2131952261;
    }
}
