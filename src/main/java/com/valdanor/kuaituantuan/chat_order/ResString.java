package com.valdanor.kuaituantuan.chat_order;

/**
 * Texts of the order picker and the exclusive coupon sheet, read from R at build time.
 */
public final class ResString {

  public static final int amount_empty_tips = R.string.chat_order_amount_empty_tips;
  public static final int amount_invalid_tips = R.string.chat_order_amount_invalid_tips;
  public static final int cancel_text = R.string.chat_order_cancel_text;
  public static final int confirm_text = R.string.chat_order_confirm_text;
  public static final int dont_show_again = R.string.chat_order_dont_show_again;
  public static final int is_creating = R.string.chat_order_is_creating;
  public static final int noOrderHint = R.string.chat_order_no_order_hint;
  public static final int period_invalid_tips = R.string.chat_order_period_invalid_tips;
  public static final int period_max_days_tips = R.string.chat_order_period_max_days_tips;
  public static final int reduce_max_amount_tips = R.string.chat_order_reduce_max_amount_tips;
  public static final int reduce_percent_tips_link = R.string.chat_order_reduce_percent_tips_link;
  public static final int reduce_percent_tips_prefix = R.string.chat_order_reduce_percent_tips_prefix;
  public static final int reduce_percent_tips_suffix = R.string.chat_order_reduce_percent_tips_suffix;
  public static final int reduce_too_small_tips = R.string.chat_order_reduce_too_small_tips;
  public static final int send_success = R.string.chat_order_send_success;
  public static final int threshold_empty_tips = R.string.chat_order_threshold_empty_tips;
  public static final int threshold_must_exceed_reduce_tips = R.string.chat_order_threshold_must_exceed_reduce_tips;
}
