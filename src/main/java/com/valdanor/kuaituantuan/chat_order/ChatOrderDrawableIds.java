/*
 * Holds two drawable resource ids from R as constants for the chat order screens.
 */
package com.valdanor.kuaituantuan.chat_order;

public final class ChatOrderDrawableIds {

  public static final int firstDrawableId = R.drawable.chat_order_chat_badge_confirm_btn_bg;

  public static final int secondDrawableId = R.drawable.oversea_exclusive_coupon_dialog_bg;
}
