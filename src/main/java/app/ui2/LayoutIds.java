/*
 * Holds four fixed integer constants, layoutMain, layoutList, layout_item and layout_footer, for
 * shared reference.
 */
package app.ui2;

public final class LayoutIds {
    public static final int layoutMain = 2131558435;
    public static final int layoutList = 2131558628;
    public static final int layout_item = 2131558629;
    public static final int layout_footer = 2131558891;
}
