/*
 * Captures a snapshot of app, user, device and process facts in a Gson-serialized object. The
 * private constructor reads them all at once from PapmManager, AppRuntimeInfo, Build and helper
 * utilities, and the nested Builder then overrides a few event fields. Because the values are read
 * at construction, a report reflects the moment its Builder was created, not the moment it is
 * serialized. PapmManager must already hold an application and a logger before a Builder is made.
 */
package com.valdanor.pinduoduo.apm.common.protocol;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import apm.config.SdkHost;

import apm.core.PapmManager;

import apm.issue.AppRuntimeInfo;

import java.util.UUID;

import papm.util.CommonUtil;
import papm.util.DeviceUtil2;
import papm.util.NetUtils;

/**
 * Keep preserves the field names and SerializedName keys that Gson reads by reflection.
 */
@Keep
public class ExtraInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("bundleId")
    private String bundleId;

    @SerializedName("channel")
    private String channel;

    @SerializedName("category")
    private int category;

    @SerializedName("type")
    private String type;

    @SerializedName("reportTime")
    private long reportTime;

    @SerializedName("liveTime")
    private long liveTime;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("buildNo")
    private String buildNo;

    @SerializedName("appId")
    private String appId;

    @SerializedName("uid")
    private String uid;

    @SerializedName("subType")
    private String subType;

    @SerializedName("internalNo")
    private String internalNo;

    @SerializedName("eventType")
    private String eventType;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("osVer")
    private String osVer;

    @SerializedName("rom")
    private String rom;

    @SerializedName("platform")
    private String platform;
    @SerializedName("brand")
    private String brand;
    @SerializedName("manufacture")
    private String manufacture;
    @SerializedName("model")
    private String model;
    // 剩余内存空间
    @SerializedName("freeMemory")
    private float freeMemory;

    // 内存总容量
    @SerializedName("memorySize")
    private long memorySize;

    // 剩余硬盘空间
    @SerializedName("freeStorageSize")
    private float freeStorageSize;

    @SerializedName("androidId")
    private String androidId;

    @SerializedName("cpuArch")
    private String cpuArch;

    @SerializedName("rootFlag")
    private boolean rootFlag;

    /**
     * app运行的进程名
     */
    @SerializedName("processName")
    private String processName;

    @SerializedName("isForeground")
    private boolean isForeground;

    @SerializedName("debug")
    private boolean debug;

    /**
     * 获取事件发生时间戳
     */
    @SerializedName("eventTime")
    private long eventTime;

    /**
     * 上报ip
     */
    @SerializedName("ip")
    private String ip;

    /**
     * 上报ua
     */
    @SerializedName("ua")
    private String ua;

    /**
     * Builder is the only way to obtain an instance, since the constructor is private, and each
     * new Builder triggers a full data collection.
     */
    public static class Builder {
        public ExtraInfo info;

        public Builder() {
            info = new ExtraInfo();
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setCategory(int category) {
            info.category = category;
            return this;
        }

        public Builder setReportTime(long reportTime) {
            info.reportTime = reportTime;
            return this;
        }

        /**
         * Replaces the internalNo the constructor took from AppRuntimeInfo; NonNull marks that
         * null is not expected here.
         */
        public Builder setInternalNo(@NonNull String internalNo) {
            info.internalNo = internalNo;
            return this;
        }

        public Builder setEventType(@NonNull String eventType) {
            info.eventType = eventType;
            return this;
        }

        public Builder setEventTime(long eventTime) {
            info.eventTime = eventTime;
            return this;
        }

        /**
         * Returns the same object the setters wrote to, so later setter calls on this Builder
         * still change it.
         */
        public ExtraInfo build() {
            return info;
        }
    }

    /**
     * Every lookup runs synchronously on the thread that creates the Builder.
     */
    private ExtraInfo() {
        // Both calls use PapmManager state without checks, so a null application or logger ends in
        // a NullPointerException on the lines below.
        SdkHost sdkHost = PapmManager.getInstance().getLogger();
        Context context = PapmManager.getInstance().getApplication();
        String osVersion = sdkHost.getOsVersion();
        // For example, a UUID like 123e4567-e89b-12d3-a456-426614174000 becomes the 32 hexadecimal
        // characters 123e4567e89b12d3a456426614174000, giving a new id for every instance.
        id = UUID.randomUUID().toString().replace("-", "");
        bundleId = context.getPackageName();
        channel = sdkHost.getModel();
        uid = sdkHost.getProcessName();
        appVersion = osVersion;
        buildNo = PapmManager.getInstance().getLogger().getDeviceBrand();
        appId = sdkHost.getAppName();
        subType = sdkHost.getUserIdValue();
        internalNo = AppRuntimeInfo.getInstance().getUid();
        deviceId = AppRuntimeInfo.getInstance().getPddId();
        // Build fields are fixed for the device, while the AppRuntimeInfo values come from a
        // shared singleton and are read at this moment.
        osVer = Build.VERSION.RELEASE;
        rom = Build.DISPLAY;
        platform = "ANDROID";
        brand = CommonUtil.getBrand();
        manufacture = Build.MANUFACTURER;
        model = Build.MODEL;
        freeMemory = DeviceUtil2.readAvailMemory(context);
        memorySize = DeviceUtil2.getTotalMemory(context);
        freeStorageSize = DeviceUtil2.readAvailStorage();
        androidId = AppRuntimeInfo.getInstance().getAppId();
        cpuArch = Build.CPU_ABI;
        rootFlag = AppRuntimeInfo.getInstance().isRooted();
        ip = NetUtils.getLocalIpAddress(false);
        ua = sdkHost.getUserAgent();
        // Process name and foreground state are sampled here, so an event built later from the
        // same Builder keeps the earlier values.
        this.processName = CommonUtil.getProcessName(context);
        this.isForeground = CommonUtil.isAppInForeground(context);
        debug = AppRuntimeInfo.getInstance().isDebuggable();
    }

}
