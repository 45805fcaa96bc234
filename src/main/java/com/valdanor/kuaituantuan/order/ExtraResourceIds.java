/*
 * Holds resource id constants for order dialogs; the four style names all point to one full-screen
 * dialog style, and the two raw ids are literals not taken from R.
 */
package com.valdanor.kuaituantuan.order;

public final class ExtraResourceIds {
    public static final int res_7f130361 = 2131952481;
    public static final int res_7f130369 = 2131952489;

    public static final int copyDialogStyle = R.style.OrderFullScreenDialog;
    public static final int dialog_style = R.style.OrderFullScreenDialog;
    public static final int remarkDialogStyle = R.style.OrderFullScreenDialog;
    public static final int tips_dialog_style = R.style.OrderFullScreenDialog;
}
