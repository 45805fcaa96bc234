/*
 * Carries the state of one component download from start to finish: the remote description and
 * local version it was created with, the flags chosen for the download, and the timing and size
 * figures filled in by the steps that run. All fields are public and written directly. The object
 * is Serializable with a fixed serialVersionUID and is kept by @Keep.
 */
package com.valdanor.pinduoduo.arch.vita.model;

import androidx.annotation.Keep;

import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;

import java.io.Serializable;

import android.util.Pair;

/**
 * 组件下载过程信息
 */
@Keep
public class CompDownloadInfo implements Serializable {

    public boolean isFrag;

    private static final long serialVersionUID = -740420783211091287L;
    /**
     * 远端信息
     */
    public RemoteComponentInfo remoteInfo;
    /**
     * 本地版本
     */
    public String localVersion;
    public boolean isDegrade;
    public boolean downloadImmediately;
    public boolean verifySignResult;
    public int downloadPriority = 2;
    public float downloadSize;
    public long downloadTime;
    public long decryptTime;
    public long decompressTime;
    public long patchTime;
    public long patchUpgradeTime;
    public long startTime;
    /**
     * 验签包的大小
     */
    public long verifySignSize;
    /**
     * 验签时间
     */
    public long verifySignTime;
    /**
     * 正在下载的元数据
     */
    public Pair<String, String> downloadingMeta = Pair.create("", "");
    /**
     * 包是否支持zip差分
     */
    public boolean isSupportZipDiff;
    /**
     * 下载的是否是zip差分包
     */
    public boolean isZipDiffPackage;
    /**
     * zip 差分包包含的更新的文件
     */
    public String zipDiffFiles = "";
    /**
     * 下载的url
     */
    public String downloadUrl;
    /**
     * 下载的纯粹网络耗时
     */
    public long downloadNetTime;
    public boolean downloadIsJumpSuspend;
    public boolean downloadIsBgSuspend;

    public CompDownloadInfo(RemoteComponentInfo remoteInfo, String localVersion) {
        this.remoteInfo = remoteInfo;
        this.localVersion = localVersion;
    }
}
