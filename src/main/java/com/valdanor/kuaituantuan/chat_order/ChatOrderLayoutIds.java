package com.valdanor.kuaituantuan.chat_order;

/**
 * Layout of the exclusive coupon sheet, read from R at build time.
 */
public final class ChatOrderLayoutIds {

  public static final int send_exclusive_coupon_dialog = R.layout.send_exclusive_coupon_dialog;
}
