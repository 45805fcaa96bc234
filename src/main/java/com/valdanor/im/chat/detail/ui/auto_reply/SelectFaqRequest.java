/*
 * Serializable request carrying the FAQ ids already chosen plus a limit, stamped at construction
 * with an id taken from elapsedRealtime.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectFaqRequest implements Serializable {

    private static final long serialVersionUID = 6883789332192766107L;

    private final long requestId;
    private List<String> faqIds;
    /**
     * Stays 0 until setLimit is called; toString leaves it out.
     */
    private int limit;

    public SelectFaqRequest(List<String> faqIds) {
        this.faqIds = faqIds;
        // Milliseconds since boot, so two requests built in the same millisecond get the same id.
        this.requestId = SystemClock.elapsedRealtime();
    }

    public @NonNull List<String> getFaqIds() {
        // A null list yields a fresh empty list, so callers never get null, but adding to that
        // list does not change the request.
        return faqIds == null ? new ArrayList<>() : faqIds;
    }

    public int getLimit() {
        return limit;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setFaqIds(List<String> aFaqIds) {
        faqIds = aFaqIds;
    }

    public void setLimit(int aLimit) {
        limit = aLimit;
    }

    @Override
    public String toString() {
        return "SelectFaqRequest{" +
                "requestId=" + requestId +
                ", faqIds=" + faqIds +
                '}';
    }
}
