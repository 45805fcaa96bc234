/*
 * Base class for tasks exposed as the AIDL stub TaskWrapper.Stub. The public req2buf, buf2resp,
 * onTaskStart and onTaskEnd each forward to an abstract do* hook in the subclass, and the first
 * two record buffer sizes on the way. All configuration lives in one Bundle returned by
 * getProperties. The constructor fills it from the subclass's TaskProperty annotation, and
 * chainable setters each overwrite a single key. Because the annotation is applied in the base
 * constructor, values a subclass constructor sets later win over it.
 */
package com.valdanor.basiccomponent.titan.task;

import android.os.Bundle;
import android.os.RemoteException;

import com.valdanor.basiccomponent.titan.aidl.TaskWrapper;
import com.valdanor.basiccomponent.titan.api.CallBack;
import com.valdanor.basiccomponent.titan.property.TaskProperty;

@Deprecated
public abstract class TitanTaskWrapper extends TaskWrapper.Stub {

    private static final String TAG = "TitanTaskWrapper";

    protected CallBack callback;
    /**
     * Holds the length of the last non-null request buffer; a null from doReq2Buf leaves the
     * previous value, initially 0.
     */
    public int sendLength;
    /**
     * Holds the full length of the last non-null reply buffer, ignoring the offset.
     */
    public int receiveLength;
    private Bundle properties;

    {
        properties = new Bundle();
    }

    public TitanTaskWrapper() {
        Class<? extends TitanTaskWrapper> clazz = this.getClass();
        // getClass returns the runtime subclass, so the annotation read is the concrete task's. A
        // class without one starts with an empty bundle until setters are called.
        TaskProperty property = clazz.getAnnotation(TaskProperty.class);
        if (property != null) {
            setHttpRequest(property.host(), property.path());
            setShortChannelSupport(property.shortChannelSupport());
            setLongChannelSupport(property.longChannelSupport());
            setMagic(property.magic());
            setCmdID(property.cmdID());
            setReserve(property.reserve());
            setSendOnly(property.sendOnly());
            setServerProcessCost(property.serverProcessCost());
            setRetryCount(property.retryCount());
            setNeedAuth(property.needAuth());
        }
    }

    protected abstract byte[] doReq2Buf() throws RemoteException;

    protected abstract int doBuf2Resp(byte[] resp, int offset) throws RemoteException;

    protected abstract void doOnTaskStart() throws RemoteException;

    protected abstract void doOnTaskEnd(int errType, int errCode) throws RemoteException;

    @Override
    public byte[] req2buf() throws RemoteException {
        byte[] buff = doReq2Buf();
        if (buff != null) {
            // The length is taken before the buffer is returned, so it describes exactly what the
            // caller receives.
            sendLength = buff.length;
        }
        return buff;
    }

    @Override
    public int buf2resp(byte[] buf, int offset) throws RemoteException {
        if (buf != null) {
            // For example, a 120-byte buffer with offset 20 still records 120.
            receiveLength = buf.length;
        }
        return doBuf2Resp(buf, offset);
    }

    @Override
    public void onTaskStart() throws RemoteException {
        this.doOnTaskStart();
    }

    @Override
    public void onTaskEnd(int errType, int errCode) throws RemoteException {
        this.doOnTaskEnd(errType, errCode);
    }

    @Override
    public Bundle getProperties() {
        return properties;
    }

    public TitanTaskWrapper setHttpRequest(String host, String cgiPath) {
        // An empty host is stored as null while the key itself stays present. Any other value,
        // including null, is stored as given.
        properties.putString("host", "".equals(host) ? null : host);
        properties.putString("cgi_path", cgiPath);
        return this;
    }

    public TitanTaskWrapper setShortChannelSupport(boolean shortsupport) {
        properties.putBoolean("short_support", shortsupport);
        return this;
    }

    public TitanTaskWrapper setLongChannelSupport(boolean longsupport) {
        this.properties.putBoolean("long_support", longsupport);
        return this;
    }


    public TitanTaskWrapper setMagic(int magic) {
        this.properties.putInt("magic", magic);
        return this;
    }

    public TitanTaskWrapper setCmdID(int cmdID) {
        this.properties.putInt("cmd_id", cmdID);
        return this;
    }

    public TitanTaskWrapper setReserve(int reserve) {
        this.properties.putInt("reserve", reserve);
        return this;
    }

    public TitanTaskWrapper setSendOnly(boolean sendonly) {
        this.properties.putBoolean("send_only", sendonly);
        return this;
    }


    public TitanTaskWrapper setServerProcessCost(int cost) {
        this.properties.putInt("server_process_cost", cost);
        return this;
    }


    /**
     * No annotation field maps to task_id, so only explicit calls like this one set it.
     */
    public TitanTaskWrapper setTaskId(int taskId) {
        this.properties.putInt("task_id", taskId);
        return this;
    }


    public TitanTaskWrapper setRetryCount(int count) {
        this.properties.putInt("retry_count", count);
        return this;
    }

    public TitanTaskWrapper setNeedAuth(boolean authed) {
        this.properties.putBoolean("need_auth", authed);
        return this;
    }
}
