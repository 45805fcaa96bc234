/*
 * A single fixed integer string resource ID, held as a compile-time constant.
 */
package app.res.ids;

public final class StringId {
    public static final int ID = 2131689494;
}
