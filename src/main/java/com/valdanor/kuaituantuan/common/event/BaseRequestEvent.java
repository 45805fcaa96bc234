package com.valdanor.kuaituantuan.common.event;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * requestId is elapsedRealtime in ms at construction, so two events made in the same millisecond
 * share an id.
 */
public class BaseRequestEvent implements Serializable {
    private static final long serialVersionUID = -8214108774699090282L;

    // requestId is set to elapsedRealtime on creation.
    protected final long requestId = SystemClock.elapsedRealtime();

    /**
     * @return reqId
     */
    public long getRequestId() {
        return requestId;
    }
}
