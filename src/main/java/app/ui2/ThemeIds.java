/*
 * Holds one fixed integer constant, themeId, for code that needs that shared value.
 */
package app.ui2;

public final class ThemeIds {
    public static final int themeId = 2130968576;
}
