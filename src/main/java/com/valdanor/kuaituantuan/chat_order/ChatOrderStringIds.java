package com.valdanor.kuaituantuan.chat_order;

/**
 * Both ids are read from R at build time; removing either string breaks the build.
 */
public final class ChatOrderStringIds {

  public static final int firstStringId = R.string.chat_order_text_max_limit;

  public static final int secondStringId = R.string.chat_order_text_label;
}
