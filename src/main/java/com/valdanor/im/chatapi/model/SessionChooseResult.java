/*
 * Serializable result of a session choice: a requestId paired with the chosen sessions. It is
 * built either through the two-argument constructor or through the no-arg constructor and then the
 * setters.
 */
package com.valdanor.im.chatapi.model;

import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.im.logger.Log;

import java.io.Serializable;
import java.util.List;

public final class SessionChooseResult implements Serializable {
    private static final long serialVersionUID = -7000562478826956419L;
    private static final String TAG = "SessionChooseResult";
    /**
     * Stays 0 when the no-arg constructor is used and setRequestId is never called.
     */
    long requestId;
    /**
     * Null until set, and the getter returns this same list object, so the caller and this object
     * share it.
     */
    List<SessionModel> sessionList;

    public SessionChooseResult() {
    }

    public SessionChooseResult(long requestId, List<SessionModel> sessionList) {
        this.requestId = requestId;
        this.sessionList = sessionList;
    }

    public long getRequestId() {
        return requestId;
    }

    public List<SessionModel> getSessionList() {
        return sessionList;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setSessionList(List<SessionModel> sessionList) {
        this.sessionList = sessionList;
    }

    @Override
    public String toString() {
        try {
            // Like MessageForwardRequest, falls back to the requestId when JSON conversion fails.
            return JsonUtils.toJson(this);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "toString", e);
            return String.valueOf(requestId);
        }
    }
}
