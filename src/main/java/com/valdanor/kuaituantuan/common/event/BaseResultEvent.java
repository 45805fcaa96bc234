/*
 * Carries the requestId of the request that a result answers, so a receiver can compare it with
 * BaseRequestEvent.getRequestId. setRequestId returns this for chaining.
 */
package com.valdanor.kuaituantuan.common.event;

import java.io.Serializable;

public abstract class BaseResultEvent implements Serializable {

    protected long requestId; // 对应请求的 requestId

    public BaseResultEvent(long requestId) {
        this.requestId = requestId;
    }

    /**
     * @return reqId
     */
    public long getRequestId() {
        return requestId;
    }

    /**
     * @param requestId set requestId
     */
    public BaseResultEvent setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }
}
