/*
 * Holds one fixed integer constant, colorId, for shared reference.
 */
package app.ui2;

public final class ColorIds {
    public static final int colorId = 2131100057;
}
