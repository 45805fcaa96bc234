/*
 * Copies one download result from the iris DownloadResponse into public final fields with matching
 * getters. The constructor reads each value once, so a Response is a snapshot: later changes to
 * the source do not show here. The one exception is the headers map, which stays the object that
 * getHeaders returned. Fields and getters expose the same values, so either can be used.
 */
package com.valdanor.pinduoduo.effectservice.plgx.download;

import androidx.annotation.NonNull;

import java.util.Map;

import iris.download.DownloadResponse;

/**
 * 对下载请求的响应进行封装，供内部使用。
 */
public class Response {


    /**
     * 根据iris返回的下载响应进行构建
     * @param irisResponse iris的下载响应回调
     */
    public Response(@NonNull DownloadResponse irisResponse) {
        // Each field is read from the matching DownloadResponse getter in a single pass. A null
        // irisResponse throws NullPointerException at the first call, before any field is set.
        this.id = irisResponse.getId();
        this.url = irisResponse.getUrl();
        this.fileSavePath = irisResponse.getFileSavePath();
        this.fileName = irisResponse.getFileName();
        this.appData = irisResponse.getAppData();
        this.status = irisResponse.getStatus();
        this.currentSize = irisResponse.getCurrentSize();
        this.totalSize = irisResponse.getTotalSize();
        this.lastModification = irisResponse.getLastModification();
        this.fromBreakpoint = irisResponse.isFromBreakpoint();
        this.autoCallbackToUIThread = irisResponse.isAutoCallbackToUiThread();
        this.errorMsg = irisResponse.getErrorMsg();
        // retryCount, responseCode and errorCode are taken as reported; none is checked or
        // normalised here.
        this.retryCount = irisResponse.getRetryCount();
        this.responseCode = irisResponse.getResponseCode();
        this.errorCode = irisResponse.getErrorCode();
        // The four cost values are copied as separate longs; the constructor neither relates them
        // nor checks one against another.
        this.totalCost = irisResponse.getTotalCost();
        this.postCost = irisResponse.getPostCost();
        this.downloadCost = irisResponse.getDownloadCost();
        this.queueCost = irisResponse.getQueueCost();
        this.everBeenPaused = irisResponse.isEverBeenPaused();
        this.everBeenInterrupted = irisResponse.isEverBeenInterrupted();
        // Stored as the reference that getHeaders returned, with no copy made here, so changes to
        // that map show through getHeaders on this Response.
        this.headers = irisResponse.getHeaders();
    }

    /**
     * 唯一id
     */
    public final String id;

    /**
     * 下载请求的URl
     */
    public final String url;


    /**
     * 保存的文件路径
     */
    public final String fileSavePath;


    /**
     * 保存的文件名
     */
    public final String fileName;


    /**
     * 透传属性
     */
    public final String appData;


    /**
     * 任务状态
     */
    public final int status;


    /**
     * 下载进度
     */
    public final long currentSize;


    /**
     * 文件总大小
     */
    public final long totalSize;

    /**
     * 上次修改时间
     */
    public final long lastModification;


    /**
     * isFromBreakpoint
     */
    public final boolean fromBreakpoint;


    /**
     * isAutoCallbackToUIThread
     */
    public final boolean autoCallbackToUIThread;

    /**
     * 错误信息
     */
    public final String errorMsg;

    /**
     * 总共重试次数
     */
    public final int retryCount;


    /**
     * 响应Code
     */
    public final int responseCode;


    /**
     * 错误码
     */
    public final int errorCode;


    /**
     * 全部耗时
     */
    public final long totalCost;

    /**
     * 后处理耗时
     */
    public final long postCost;

    /**
     * 下载耗时
     */
    public final long downloadCost;

    /**
     * 排队耗时
     */
    public final long queueCost;

    /**
     * 是否暂停过
     */
    public final boolean everBeenPaused;


    /**
     * 是否终止过
     */
    public final boolean everBeenInterrupted;

    /**
     * 响应Header
     */
    public final Map<String, String> headers;

    /**
     * Like the getters after it, this returns its public final field unchanged and adds no
     * conversion.
     */
    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAppData() {
        return appData;
    }

    public int getStatus() {
        return status;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getLastModification() {
        return lastModification;
    }

    public boolean isFromBreakpoint() {
        return fromBreakpoint;
    }

    public boolean isAutoCallbackToUIThread() {
        return autoCallbackToUIThread;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public long getPostCost() {
        return postCost;
    }

    public long getDownloadCost() {
        return downloadCost;
    }

    public long getQueueCost() {
        return queueCost;
    }

    public boolean isEverBeenPaused() {
        return everBeenPaused;
    }

    public boolean isEverBeenInterrupted() {
        return everBeenInterrupted;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
