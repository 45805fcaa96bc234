/*
 * Fixed integer resource id constants for two styles, dialog and sheet.
 */
package resids;

public final class StyleResIds {
    public static final int styleDialogId = 2131888413;
    public static final int styleSheetId = 2131888414;
}
