package com.valdanor.pinduoduo.effect.e_component.cmt;

/**
 * The stage a CMT event reports: started, finished well, or failed.
 */
public enum Const$REPORT_STATUS {
    INIT,
    SUCCESS,
    FAIL;

    public boolean isFail() {
        return this == FAIL;
    }

    public boolean isEndStatus() {
        return this != INIT;
    }
}
