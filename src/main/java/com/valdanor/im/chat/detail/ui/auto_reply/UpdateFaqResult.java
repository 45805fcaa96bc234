/*
 * Result event reporting that one FAQ entry was changed or removed, with isDelete telling which.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.os.SystemClock;

import com.valdanor.kuaituantuan.common.event.BaseResultEvent;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;

public class UpdateFaqResult extends BaseResultEvent {

    private static final long serialVersionUID = -1732476575922547281L;

    private final KttFaqInfo faqInfo;
    private final boolean isDelete;

    public UpdateFaqResult(boolean isDelete, KttFaqInfo faqInfo) {
        // Unlike SelectFeedsResult, its id comes from elapsedRealtime at construction rather than
        // being passed in, so it does not carry any request's id.
        super(SystemClock.elapsedRealtime());
        this.isDelete = isDelete;
        this.faqInfo = faqInfo;
    }

    public KttFaqInfo getFaqInfo() {
        return faqInfo;
    }

    public boolean isDelete() {
        return isDelete;
    }

    @Override
    public String toString() {
        return "UpdateFaqResult{" +
                "faqInfo=" + faqInfo +
                ", isDelete=" + isDelete +
                '}';
    }
}
