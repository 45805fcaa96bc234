/*
 * Exposes a single color resource id from R as a constant for the chat order code.
 */
package com.valdanor.kuaituantuan.chat_order;

public final class ChatOrderColorIds {

  public static final int colorId = R.color.chat_order_cancel_color;
}
