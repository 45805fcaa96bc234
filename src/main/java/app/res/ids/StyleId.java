/*
 * A single fixed integer style resource ID, held as a compile-time constant.
 */
package app.res.ids;

public final class StyleId {
    public static final int ID = 2130969478;
}
