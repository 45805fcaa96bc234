/*
 * Sends an event as one comma-joined text line: type, source, a literal 0, name and the
 * Base64-encoded message. The constructor builds the line once and doReq2Buf returns its bytes.
 * The reply is not parsed, and the start and end hooks only log. The base constructor applies the
 * TaskProperty routing values before this constructor body runs.
 */
package com.valdanor.basiccomponent.titan.task;

import android.os.RemoteException;
import android.util.Base64;

import com.tencent.mars.xlog.PLog;
import com.valdanor.basiccomponent.titan.property.TaskProperty;

@Deprecated
@TaskProperty(cmdID = 265, magic = 5, path = "/common_event", reserve = 8, retryCount = 0, sendOnly = true)
public class CommonEventTaskWrapper extends TitanTaskWrapper {

    private static final String TAG = "CommonEventTaskWrapper";
    private String base64Content;
    private int type;
    private String payload;

    public CommonEventTaskWrapper(String eventName, String eventSource, int type, String msg) {
        this.type = type;
        // NO_WRAP keeps the encoded message on one line with no trailing newline, and the Base64
        // alphabet has no comma, so the message cannot split the line. For example, "hi" encodes
        // to "aGk=".
        base64Content = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);
        // For example, type 3, source "app", name "open" and message "hi" give
        // "3,app,0,open,aGk=". Only the message is encoded; source and name are inserted as given.
        payload = type + "," + eventSource + ",0," + eventName + "," + base64Content;
    }

    @Override
    protected byte[] doReq2Buf() throws RemoteException {
        PLog.v(TAG, "doReq2Buf, payload:%s", payload);
        return payload.getBytes();
    }

    @Override
    protected int doBuf2Resp(byte[] resp, int offset) throws RemoteException {
        // Reads nothing from the reply and returns 0, matching the sendOnly flag in the
        // annotation.
        return 0;
    }

    public String getBase64Content() {
        return base64Content;
    }

    public int getType() {
        return type;
    }

    @Override
    protected void doOnTaskStart() throws RemoteException {
        PLog.d(TAG, "common event task start.");
    }

    @Override
    protected void doOnTaskEnd(int errType, int errCode) throws RemoteException {
        // Only a nonzero errType is logged, so a successful send leaves no trace here.
        if (errType != 0) {
            PLog.d(TAG, "Send common event task failed. ErrorType: %d, ErrorCode: %d", errType, errCode);
        }
    }
}
