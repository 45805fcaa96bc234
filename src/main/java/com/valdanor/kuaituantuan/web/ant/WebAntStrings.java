package com.valdanor.kuaituantuan.web.ant;

/**
 * Strings of the web material (web ant) selection list.
 */
public final class WebAntStrings {
    public static final int selectHint = R.string.core_web_ant_select_hint;
    public static final int unSelectTips = R.string.core_web_ant_video_unselect_tips;
    public static final int selectTitleTip = R.string.core_web_ant_video_select_title_tip;

    private WebAntStrings() {
    }
}
