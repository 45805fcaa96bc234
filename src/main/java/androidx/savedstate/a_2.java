/*
 * Holds one integer resource id as a static constant.
 */
package androidx.savedstate;

public final class a_2 {
    // Resource id
    public static final int a;

    static {
        a = 2131365672;
    }
}
