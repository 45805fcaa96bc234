package com.valdanor.kuaituantuan.order;

/**
 * Drawable states that StateTextView adds for an order's type and state; the order colour
 * selectors pick them up.
 */
public final class OrderAttrs {

    public static final int billingTypeAttr = R.attr.order_type_billing;
    public static final int buyTypeAttr = R.attr.order_type_buy;
    public static final int closedStateAttr = R.attr.order_state_closed;
    public static final int doneStateAttr = R.attr.order_state_done;
    public static final int pendingStateAttr = R.attr.order_state_pending;
    public static final int purchaseTypeAttr = R.attr.order_type_purchase;
    public static final int refunded = R.attr.order_state_refunded;
    public static final int warningStateAttr = R.attr.order_state_warning;
}
