/*
 * Lists the states that KttInputBarView.selectTab switches between, with INPUT_METHOD as the
 * default.
 */
package com.valdanor.ktt.ktt;

public enum KttInputBarTab {
    KTT_ACCOUNTS,
    INPUT_METHOD,
    EXPAND_CANDIDATE,
    TUAN,
    QUAN,
    LOGO,
    INPUT_SCHEMA_PICKER,
    HIDE
}
