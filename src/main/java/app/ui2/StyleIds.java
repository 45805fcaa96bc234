/*
 * Holds one fixed integer constant, styleId, for code that needs that shared value.
 */
package app.ui2;

public final class StyleIds {
    public static final int styleId = 2131952018;
}
