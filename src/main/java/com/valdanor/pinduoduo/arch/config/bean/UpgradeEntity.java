/*
 * Carries the state of one config upgrade for logging and reporting: the current and target cv,
 * the target cvv and full-package md5, the download source, whether a diff package or a downgrade
 * is used, and timing counters. The constructor records the target cv and start time, and the two
 * set overloads fill in the rest once known.
 */
package com.valdanor.pinduoduo.arch.config.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UpgradeEntity implements Serializable {
    public String localCv;
    public String newCv; // 更新cv
    public String fullMd5; // 全量包md5
    public String newCvv; // 更新cvv
    public String downloadUrl; // 下载地址
    public String transactionId; // 交易id
    public boolean usingDiff; // 是否用差分包更新
    public boolean isDegrade = false; // 是否降级
    public String downgradeType;//降级类型
    public String perceiveType;// 感知策略
    public long downloadTime = 0;//下载耗时
    public long diffTime = 0;//差分包耗时
    public long decompressTime = 0;//差分包解压耗时
    public long decryptTime = 0;
    public long verifySignTime = 0;//签名校验耗时
    public long updateStartTime = 0;//更新开始时间
    public long startTime = 0;//开始更新时间
    public long downgradePreTime = 0;//降级前时间
    public boolean isMutilProcessSupport;

    public UpgradeEntity(String newCv, String perceiveType, long updateStartTime) {
        this.newCv = newCv;
        this.perceiveType = perceiveType;
        this.updateStartTime = updateStartTime;

    }

    /**
     * Overwrites newCv from the constructor, so the later value wins.
     */
    public void set(String localCv, String newCv, boolean usingDiff, String transactionId, boolean isDegrade, String downloadUrl) {
        this.localCv = localCv;
        this.newCv = newCv;
        this.usingDiff = usingDiff;
        this.transactionId = transactionId;
        this.isDegrade = isDegrade;
        this.downloadUrl = downloadUrl;
    }

    public void set(String fullMd5, String newCvv) {
        this.fullMd5 = fullMd5;
        this.newCvv = newCvv;
    }

    /**
     * Always holds six keys, whose values may be null; downloadUrl is added only when non-empty,
     * giving seven. Timing fields and downgrade details are not included.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>(5);
        map.put("localCv", localCv);
        map.put("newCv", newCv);
        map.put("usingDiff", String.valueOf(usingDiff));
        map.put("fullMd5", fullMd5);
        map.put("newCvv", newCvv);
        map.put("isMutilProcessSupport", isMutilProcessSupport + "");
        if (!TextUtils.isEmpty(downloadUrl)) {
            map.put("downloadUrl", downloadUrl);
        }

        return map;
    }

    @NonNull
    @Override
    public String toString() {
        return "UpgradeEntity{" +
                "localCv='" + localCv + '\'' +
                "newCv='" + newCv + '\'' +
                "usingDiff=" + usingDiff +
                "fullMd5='" + fullMd5 + '\'' +
                "newCvv='" + newCvv + '\'' +
                "downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
