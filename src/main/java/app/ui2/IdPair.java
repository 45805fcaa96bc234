/*
 * Holds two fixed integer constants, idFirst and idSecond, for shared reference.
 */
package app.ui2;

public final class IdPair {
    public static final int idFirst = 2130772028;
    public static final int idSecond = 2130772030;
}
