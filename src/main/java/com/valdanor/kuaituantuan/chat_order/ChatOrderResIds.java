package com.valdanor.kuaituantuan.chat_order;

/**
 * View ids of the exclusive coupon sheet, read from R at build time.
 */
public final class ChatOrderResIds {

  public static final int closeIcon = R.id.closeIcon;
  public static final int couponValidPeriodEdit = R.id.couponValidPeriodEdit;
  public static final int normalAmountEdit = R.id.normalAmountEdit;
  public static final int normalTypeCheckBox = R.id.normalTypeCheckBox;
  public static final int normalTypeLayout = R.id.normalTypeLayout;
  public static final int reduceAmountContainer = R.id.reduceAmountContainer;
  public static final int reduceAmountEdit = R.id.reduceAmountEdit;
  public static final int reduceTypeCheckBox = R.id.reduceTypeCheckBox;
  public static final int reduceTypeLayout = R.id.reduceTypeLayout;
  public static final int submitButton = R.id.submitButton;
  public static final int thresholdAmountEdit = R.id.thresholdAmountEdit;
}
