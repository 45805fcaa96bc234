/*
 * Holds a single static final int resource ID, placeholderImageRes, and nothing else.
 */
package com.valdanor.kuaituantuan.talvivex;

public final class TalviVexResIds {

    // 资源ID
    public static final int placeholderImageRes = 2130837530;
}
