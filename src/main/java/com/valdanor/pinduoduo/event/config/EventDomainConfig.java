/*
 * Holds one reporting domain's upload settings: compression, URL scheme, in-memory cache size,
 * batch size, per-priority flush intervals, a deprecation flag, a redirect host and an encryption
 * level. Domain fetches it from ConfigManager when it adds, schedules, trims or sends events. It
 * crosses process boundaries as a Parcelable, writing and reading its fields in one fixed order.
 */
package com.valdanor.pinduoduo.event.config;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.valdanor.pinduoduo.event.annotation.PriorityDef;

/**
 * 事件上报配置
 */
@Keep
public class EventDomainConfig implements Parcelable {

    /**
     * Fallback delay in ms for any priority that has no entry in the flushInterval bundle.
     */
    private static final int DEFAULT_FLUSH_INTERVAL = 1000;

    /**
     * Allowed values for encryptLevel. Domain.post passes the chosen level to the outgoing request
     * through setCode.
     */
    public static final int ENCRYPT_NONE = 0;
    public static final int ENCRYPT_WITH_DEGRADE = 1;
    public static final int ENCRYPT_ONLY = 2;

    /**
     * 是否开启压缩
     */
    private boolean gzipEnabled = false;

    /**
     * 是否开启HTTPS
     */
    private boolean httpsEnabled = true;

    /**
     * 内存最多缓存的事件条数
     */
    private int memCacheLimit = 300;

    /**
     * 网络批量上报事件长度
     */
    private int flushBulkSize = 20 * 1024;

    /**
     * 批量上报时间间隔(ms)
     */
    private Bundle flushInterval;

    /**
     * 最大批量上报时间间隔(ms)
     */
    private int maxFlushInterval = 30 * 1000;

    /**
     * 是否已被云控弃用
     */
    private boolean isDeprecated;

    private FlushIntervalControl customFlushIntervalControl;

    /**
     * When non-empty, Domain.post uses this as the host in place of the domain name. The scheme
     * still comes from httpsEnabled.
     */
    private String redirectUrl;

    /**
     * Defaults to ENCRYPT_NONE. setEncryptLevel stores any int without checking it against the
     * three constants.
     */
    private int encryptLevel = ENCRYPT_NONE;

    public EventDomainConfig() {

    }


    /**
     * Ignores the priority and returns 1000 for every priority.
     */
    public int getDefaultFlushInterval(@PriorityDef int priority) {
        return DEFAULT_FLUSH_INTERVAL;
    }


    /**
     * The priority is looked up as a string key. With a bundle entry "2" -> 5000, priority 2
     * flushes every 5000 ms while other priorities get 1000. A null bundle also falls back to the
     * default.
     */
    public int getFlushInterval(@PriorityDef int priority) {
        if (flushInterval != null && flushInterval.containsKey(String.valueOf(priority))) {
            return flushInterval.getInt(String.valueOf(priority));
        } else {
            return getDefaultFlushInterval(priority);
        }
    }

    public int getEncryptLevel() {
        return encryptLevel;
    }

    public void setEncryptLevel(int encryptLevel) {
        this.encryptLevel = encryptLevel;
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    public void setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    /**
     * Domain keeps two thirds of this limit in its main queue and gives the rest to its overflow
     * queue. With 300, that is 200 and 100.
     */
    public int getMemCacheLimit() {
        return memCacheLimit;
    }

    public void setMemCacheLimit(int memCacheLimit) {
        this.memCacheLimit = memCacheLimit;
    }

    /**
     * Domain.fillBatch measures this limit as characters of event data plus one per event. The
     * default is 20480.
     */
    public int getFlushBulkSize() {
        return flushBulkSize;
    }

    public void setFlushBulkSize(int flushBulkSize) {
        this.flushBulkSize = flushBulkSize;
    }

    public void setFlushInterval(Bundle flushInterval) {
        this.flushInterval = flushInterval;
    }

    /**
     * Upper bound in ms on each delay that Domain computes. Domain raises it to the base interval
     * when the base is larger.
     */
    public int getMaxFlushInterval() {
        return maxFlushInterval;
    }

    public void setMaxFlushInterval(int maxFlushInterval) {
        this.maxFlushInterval = maxFlushInterval;
    }

    /**
     * When true, Domain clears its queues and stops queuing new events for this domain.
     */
    public boolean isDeprecated() {
        return isDeprecated;
    }

    public void setDeprecated(boolean deprecated) {
        isDeprecated = deprecated;
    }

    public FlushIntervalControl getCustomFlushIntervalControl() {
        return null;
    }

    public void setCustomFlushIntervalControl(FlushIntervalControl customFlushIntervalControl) {
    }

    @Override
    public String toString() {
        return "EventDomainConfig{" +
                "gzipEnabled=" + gzipEnabled +
                ", httpsEnabled=" + httpsEnabled +
                ", memCacheLimit=" + memCacheLimit +
                ", flushBulkSize=" + flushBulkSize +
                ", flushInterval=" + flushInterval +
                ", maxFlushInterval=" + maxFlushInterval +
                ", isDeprecated=" + isDeprecated +
                ", redirectUrl='" + redirectUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, because fields are read back by
        // position. Booleans are written as single bytes.
        dest.writeByte(gzipEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(httpsEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(memCacheLimit);
        dest.writeInt(flushBulkSize);
        dest.writeBundle(flushInterval);
        dest.writeInt(maxFlushInterval);
        dest.writeByte(isDeprecated ? (byte) 1 : (byte) 0);
        dest.writeString(redirectUrl);
        dest.writeInt(encryptLevel);
    }


    public static final Parcelable.Creator<EventDomainConfig> CREATOR = new Parcelable.Creator<EventDomainConfig>() {
        public EventDomainConfig createFromParcel(Parcel in) {
            return new EventDomainConfig(in);
        }

        public EventDomainConfig[] newArray(int size) {
            return new EventDomainConfig[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them. customFlushIntervalControl is not
     * written, so it keeps its default.
     */
    public EventDomainConfig(Parcel in) {
        gzipEnabled = in.readByte() != 0;
        httpsEnabled = in.readByte() != 0;
        memCacheLimit = in.readInt();
        flushBulkSize = in.readInt();
        flushInterval = in.readBundle();
        maxFlushInterval = in.readInt();
        isDeprecated = in.readByte() != 0;
        redirectUrl = in.readString();
        encryptLevel = in.readInt();
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public interface FlushIntervalControl {
    }
}
