package com.valdanor.kuaituantuan.chat_order;

/**
 * Layouts of the order picker in chat, read from R at build time.
 */
public final class ResLayout {

  public static final int copyInfoItem = R.layout.chat_order_copy_info_item;
  public static final int loadMoreItem = R.layout.chat_order_load_more_item;
  public static final int selectOrderDialog = R.layout.chat_order_select_order_dialog;
}
