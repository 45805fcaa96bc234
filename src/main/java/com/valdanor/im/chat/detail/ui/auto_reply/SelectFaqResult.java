/*
 * Immutable serializable carrier of chosen FAQ entries together with the request id passed in,
 * which a receiver can compare with a SelectFaqRequest's id.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import com.valdanor.kuaituantuan.data.service.KttFaqInfo;

import java.io.Serializable;
import java.util.List;

public class SelectFaqResult implements Serializable {

    private static final long serialVersionUID = -5276099153606988666L;

    private final long requestId;
    private final List<KttFaqInfo> faqInfoList;

    public SelectFaqResult(List<KttFaqInfo> faqInfoList, long requestId) {
        this.faqInfoList = faqInfoList;
        this.requestId = requestId;
    }

    public List<KttFaqInfo> getFaqInfoList() {
        // Returns the list as given, which can be null; no copy is made.
        return faqInfoList;
    }

    public long getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "SelectFaqResult{" +
                "requestId=" + requestId +
                ", faqInfoList=" + faqInfoList +
                '}';
    }
}
