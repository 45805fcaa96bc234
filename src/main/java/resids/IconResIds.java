/*
 * Fixed integer resource id constants for the filter, sticker and text icons.
 */
package resids;

public final class IconResIds {
    public static final int iconFilterId = 2131558933;
    public static final int iconStickerId = 2131558934;
    public static final int iconTextId = 2131559220;
}
