/*
 * Exposes the loading icon drawable's resource id as one shared constant.
 */
package app.ui;

public final class ResourceIds {
    public static final int LOADING_ICON_RES = R.drawable.f_conversation_loading_icon;
}
