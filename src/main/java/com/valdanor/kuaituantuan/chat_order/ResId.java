package com.valdanor.kuaituantuan.chat_order;

/**
 * View ids of the order picker in chat, read from R at build time.
 */
public final class ResId {

  public static final int closeButton = R.id.closeButton;
  public static final int customerOrderList = R.id.customerOrderList;
  public static final int dismissArea = R.id.dismissArea;
  public static final int emptyLayout = R.id.emptyLayout;
  public static final int emptyText = R.id.emptyText;
  public static final int loadEndText = R.id.loadEndText;
  public static final int loadMoreFooter = R.id.loadMoreFooter;
  public static final int loadMorePlaceholder = R.id.loadMorePlaceholder;
  public static final int loadingProgress = R.id.loadingProgress;
}
