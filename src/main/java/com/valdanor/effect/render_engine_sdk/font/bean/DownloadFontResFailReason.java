/*
 * Lists the ways a font resource download can fail, each carrying a fixed human-readable reason
 * string returned by getReason.
 */
package com.valdanor.effect.render_engine_sdk.font.bean;

public enum DownloadFontResFailReason {
    FONT_LIST_EMPTY("fontList is empty"),
    FILTER("getFontEffectDataList() fail"),
    FETCH("fetch resource fail"),
    TIME_OUT("fonts fetch timeout"),
    ;

    private String reason;

    DownloadFontResFailReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }


}
