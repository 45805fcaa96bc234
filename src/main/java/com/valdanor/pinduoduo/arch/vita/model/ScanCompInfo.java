/*
 * Describes a component found by a scan: its id, full URL, folder name, directory schemas, version
 * and install time, all read from snake_case JSON keys. isValid checks the fields a usable entry
 * needs. getVersion gives a fallback when the version is absent.
 */
package com.valdanor.pinduoduo.arch.vita.model;

import java.util.Objects;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 扫描得到的组件信息
 *
 */
public class ScanCompInfo implements Serializable {
    @SerializedName("cpnt_id")
    @Nullable
    public String componentId;

    @SerializedName("full_url")
    @Nullable
    public String fullUrl;

    @SerializedName("dir_name")
    @Nullable
    public String dirName;

    @SerializedName("dir_schemas")
    @Nullable
    public List<String> schemas;

    @SerializedName("version")
    @Nullable
    public String version;

    @SerializedName("comp_install_time")
    private long compInstallTime;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal. compInstallTime is left out, so two
        // scans that differ only in install time are equal.
        if (!(o instanceof ScanCompInfo)) return false;
        ScanCompInfo that = (ScanCompInfo) o;
        return Objects.equals(componentId, that.componentId) &&
                Objects.equals(fullUrl, that.fullUrl) &&
                Objects.equals(dirName, that.dirName) &&
                Objects.equals(schemas, that.schemas) &&
                Objects.equals(version, that.version);
    }

    public long getCompInstallTime() {
        return compInstallTime;
    }

    /**
     * if not exist, return a max version.
     */
    @NonNull
    public String getVersion() {
        // Never returns null, so callers can compare or print the result without a null check.
        return version != null ? version : "999.999.999";
    }

    @Override
    public int hashCode() {
        // Hashes componentId only; a null id hashes to 0.
        return componentId != null ? componentId.hashCode() : 0;
    }

    public boolean isValid() {
        // Needs componentId, fullUrl and dirName to be non-null and non-empty; version and schemas
        // may be absent.
        return !TextUtils.isEmpty(componentId) && !TextUtils.isEmpty(fullUrl) && !TextUtils.isEmpty(dirName);
    }

    public void setCompInstallTime(long compInstallTime) {
        this.compInstallTime = compInstallTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "ScanCompInfo{" +
                "component_id='" + componentId +
                "'full_url='" + fullUrl +
                "'dir_name='" + dirName +
                "'dir_schemas='" + schemas +
                "'version='" + version +
                "'comp_install_time='" + compInstallTime +
                "'}";
    }
}
