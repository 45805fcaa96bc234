/*
 * Two fixed int constants, named as subtitle and title styles.
 */
package com.valdanor.kuaituantuan.talvivex;

public final class TalviVexStyles {
    public static final int subtitleStyle = 2131952488;
    public static final int titleStyle = 2131952481;
}
