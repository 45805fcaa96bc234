/*
 * Serializable parameters for the selection page, passed in a Bundle through Router: role type,
 * selection limit, title, tip and a request id taken from SystemClock.elapsedRealtime at
 * construction.
 */
package com.valdanor.im.chat.detail.ui.receiver;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * Description: 多选人页面请求参数
 */
public class SelectCustomerRequest implements Serializable {
    private static final long serialVersionUID = 7354380560450166191L;

    private final int roleType;
    private final String title;
    private final String remindTip;
    /**
     * Milliseconds since boot at creation, so two requests built in the same millisecond get the
     * same id.
     */
    private final long requestId;
    /**
     * The only field that can change after construction, via setLimit.
     */
    private int limit;

    public SelectCustomerRequest(int roleType, int limit, String title, String remindTip) {
        this.roleType = roleType;
        this.limit = limit;
        this.title = title;
        this.remindTip = remindTip;
        this.requestId = SystemClock.elapsedRealtime();
    }

    public int getLimit() {
        return limit;
    }

    public String getRemindTip() {
        return remindTip;
    }

    public long getRequestId() {
        return requestId;
    }

    public int getRoleType() {
        return roleType;
    }

    public String getTitle() {
        return title;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
