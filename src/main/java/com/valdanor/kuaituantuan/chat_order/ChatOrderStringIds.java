package com.valdanor.kuaituantuan.chat_order;

/**
 * Both ids are read from R at build time and are the dialog themes that setStyle takes: the first
 * for the sheets over the chat, the second for the full-screen coupon page.
 */
public final class ChatOrderStringIds {

  public static final int firstStringId = R.style.ChatOrderDialog;

  public static final int secondStringId = R.style.ChatOrderFullScreenDialog;
}
