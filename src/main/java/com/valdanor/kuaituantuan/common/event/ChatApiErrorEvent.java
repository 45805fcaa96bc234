/*
 * Holds an error code, a message and a path for passing as an event. @Keep stops code shrinking
 * from removing or renaming the class. Note that the constructor takes the code first, then the
 * message, then the path.
 */
package com.valdanor.kuaituantuan.common.event;

import androidx.annotation.Keep;

@Keep

public class ChatApiErrorEvent {

    String path;
    int errorCode;
    String errorMsg;

    public ChatApiErrorEvent(int errorCode, String errorMsg, String path) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.path = path;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "ChatApiErrorEvent{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
