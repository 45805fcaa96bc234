/*
 * Sends a report whose body is the text "taskId,0,id,content". The id comes from getPddId on the
 * app info provider reached through Titan, read once at construction. The payload is fixed from
 * then on. doReq2Buf returns its bytes, the reply is ignored, and the hooks only log.
 */
package com.valdanor.basiccomponent.titan.task;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.property.TaskProperty;

@Deprecated
@TaskProperty(cmdID = 264, magic = 5, path = "/invoke", reserve = 8, retryCount = 0, sendOnly = true)
public class InvokeReportTaskWrapper extends TitanTaskWrapper {

    private static final String TAG = "InvokeReportTaskWrapper";
    private String content;
    private String payload;

    public InvokeReportTaskWrapper(String taskId, String content) {
        this.content = content;
        String pddId = Titan.getAppDelegate().getAppInfoProvider().getPddId();
        // A null or empty id becomes the literal "EMPTY", so the third field always has text. For
        // example, taskId "t1", an empty id and content "x" give "t1,0,EMPTY,x".
        pddId = TextUtils.isEmpty(pddId) ? "EMPTY" : pddId;
        // Content goes last and is not escaped, so any commas in it stay part of the tail rather
        // than shifting the earlier fields.
        payload = taskId + "," + "0" + "," + pddId + "," + content;
    }

    @Override
    protected byte[] doReq2Buf() throws RemoteException {
        return payload.getBytes();
    }

    @Override
    protected int doBuf2Resp(byte[] resp, int offset) throws RemoteException {
        // The reply is not parsed, because the annotation marks the task send-only.
        return 0;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected void doOnTaskStart() throws RemoteException {
        PLog.d(TAG, "Invoke report task start.");
    }

    @Override
    protected void doOnTaskEnd(int errType, int errCode) throws RemoteException {
        if (errType != 0) {
            PLog.d(TAG, "Send invoke report task failed. ErrorType: %d, ErrorCode: %d", errType, errCode);
        }
    }
}
