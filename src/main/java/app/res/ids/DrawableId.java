/*
 * A single fixed integer resource ID, held as a compile-time constant.
 */
package app.res.ids;

public final class DrawableId {
    public static final int ID = 2131623936;
}
