package com.valdanor.pinduoduo.tiny.share;

/**
 * Icons of the share actions.
 */
public final class IconIds {
    public static final int icIxviLin = R.drawable.share_ic_ixvi_lin;

    private IconIds() {
    }
}
