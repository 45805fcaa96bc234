/*
 * Holds two int constants as fixed literals, 2131952492 and 2131952498.
 */
package com.valdanor.kuaituantuan.user_center;

public final class StyleResIds {

    public static final int resStyleA = 2131952492;
    public static final int resStyleB = 2131952498;
}
