package com.valdanor.kuaituantuan.web.ant;

/**
 * Drawables of the web material (web ant) items.
 */
public final class WebAntDrawables {
    public static final int web_icon_placeholder = R.drawable.core_web_icon_placeholder;
    /**
     * Covers a media item that can no longer be selected.
     */
    public static final int selectedForeground = R.drawable.core_web_media_mask;
    public static final int mediaMask = R.drawable.core_web_media_mask;
    public static final int selection_foreground = R.drawable.core_web_selection_foreground;

    private WebAntDrawables() {
    }
}
