/*
 * Holds int constants for share dialog styles: four literals set in a static block and five copied
 * from R.style in this package.
 */
package com.valdanor.pinduoduo.tiny.share;

public final class ShareStyleIds {
    public static final int shareStyleA;
    public static final int shareStyleB;
    public static final int shareStyleC;
    public static final int shareStyleD;

    static {
        shareStyleA = 2131952464;
        shareStyleB = 2131952465;
        shareStyleC = 2131952488;
        shareStyleD = 2131952489;
    }

    public static final int commonDialog = R.style.share_common_dialog;
    public static final int pagerViewerDialog = R.style.share_pager_viewer_dialog;
    public static final int posterDialog = R.style.share_poster_dialog;
    public static final int shareDialog = R.style.share_share_dialog;
    public static final int shareDialogStyle = R.style.share_share_dialog_style;
}
