/*
 * A Gson-mapped record of one downloadable effect resource: its ids, biz type, source URL, local
 * and zip paths, status, and the listeners waiting on its download. The listener list is transient
 * and marked as excluded from Expose-based serialization, so it never travels with the JSON.
 * Instead, it is created on first access. The Keep annotation stops code shrinking from removing
 * or renaming the class.
 */
package com.valdanor.pinduoduo.effectservice_cimpl.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectServiceDownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class EffectLocalRes {
    private int id;
    private long tabId;
    private int OMSBizType;
    private String url;
    private String path;
    private String zipPath;
    private int status;
    private boolean isCallbackInCurrentThread = false;
    @Expose(serialize = false, deserialize = false)
    private transient List<OnEffectServiceDownloadListener> downloadListenerList;

    public List<OnEffectServiceDownloadListener> getDownloadListenerList() {
        if (downloadListenerList == null) {
            // With a CopyOnWriteArrayList, listeners can be added while others are iterated, and
            // each iteration sees a snapshot.
            downloadListenerList = new CopyOnWriteArrayList<>();
        }
        return downloadListenerList;
    }

    public void addDownloadListener(OnEffectServiceDownloadListener listener) {
        // Null listeners are dropped instead of being stored.
        if (listener != null) {
            getDownloadListenerList().add(listener);
        }
    }

    public int getId() {
        return id;
    }

    public int getOMSBizType() {
        return OMSBizType;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public long getTabId() {
        return tabId;
    }

    public String getUrl() {
        return url;
    }

    public String getZipPath() {
        return zipPath;
    }

    public boolean isCallbackInCurrentThread() {
        return isCallbackInCurrentThread;
    }

    public void setCallbackInCurrentThread(boolean callbackInCurrentThread) {
        isCallbackInCurrentThread = callbackInCurrentThread;
    }

    /**
     * This replaces the whole list. If null is set, the next getDownloadListenerList call creates
     * a fresh empty list.
     */
    public void setDownloadListenerList(List<OnEffectServiceDownloadListener> downloadListenerList) {
        this.downloadListenerList = downloadListenerList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOMSBizType(int OMSBizType) {
        this.OMSBizType = OMSBizType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTabId(long tabId) {
        this.tabId = tabId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }
}
