/*
 * Wraps one reporting object created for a business code and forwards fail, init and success
 * reports to it.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.cmt.CMTWrapperManager;

import cmt.CmtWrapper;
import cmt.EventBuilder;

public class ECMTWrapper {

    /**
     * Built once, in the constructor; all three report methods use it.
     */
    public final CmtWrapper cmt;

    public ECMTWrapper(int bizCode) {
        cmt = CMTWrapperManager.PDDEFFECT_IMPLE.newCmtWrapper(bizCode);
    }

    public void reportFail(int code, @Nullable String errMsg) {
        // The code and message are packed into one event before it is reported.
        cmt.reportFail(EventBuilder.create(code, errMsg));
    }

    public void reportInit() {
        cmt.reportInitEmpty();
    }

    public void reportSuccess() {
        cmt.reportSuccessEmpty();
    }

}
