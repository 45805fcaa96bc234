/*
 * Models one config value as parsed from JSON with short field names: a default, an app-version
 * limit and a list of conditional overrides. getCurVal walks the overrides in order and returns
 * the value of the first whose device condition holds, falling back to the default. A condition
 * combines a comma-separated brand list with a ROM version range, and both must hold.
 */
package com.valdanor.pinduoduo.arch.config.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import app.remoteconfig.ConfigUtils;

import app.foundation.Foundation;

public class FullValue implements Serializable {
    @SerializedName("d")
    @Nullable
    private String defVal;
    @SerializedName("v")
    @Nullable
    private String versionLimit;
    @SerializedName("g")
    @Nullable
    private List<ConditionValue> conditionValues;

    /**
     * Transient, so it is excluded from Gson and Java serialization and reads as false after
     * deserialization.
     */
    private transient boolean backup = false;

    /**
     * Entries with a null condition are skipped; when no entry matches, or the list is null, the
     * default is returned, which may itself be null.
     */
    public String getCurVal() {
        if (conditionValues != null) {
            for (ConditionValue value : conditionValues) {
                if (value.condition != null && value.condition.meet()) {
                    return value.val;
                }
            }
        }

        return defVal;
    }

    public boolean meetAppVerLimit() {
        // Compares the running app's version name with the range in versionLimit.
        return ConfigUtils.matchesVersionRange(Foundation.getInstance().getTools().getVersionName(), versionLimit);
    }

    public static class ConditionValue implements Serializable {
        @SerializedName("g")
        @Nullable
        public Condition condition;

        @SerializedName("v")
        @Nullable
        public String val;
    }

    public static class Condition implements Serializable {

        @SerializedName("Brand")
        @Nullable
        String brand;

        @SerializedName("re")
        @Nullable
        String endRom;

        @SerializedName("rs")
        @Nullable
        String startRom;

        /**
         * An empty brand matches any device; otherwise any comma-separated entry equal to the
         * device brand, ignoring case, matches, so "huawei,Xiaomi" matches "Xiaomi".
         */
        private boolean meetBrand() {
            if (TextUtils.isEmpty(brand)) {
                return true;
            }
            String mBrand = Foundation.getInstance().getConfig().getBrand();
            for (String b : brand.split(",")) {
                if (b != null && b.equalsIgnoreCase(mBrand)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * With both bounds empty any ROM matches; a missing bound becomes an open end, and the
         * substituted bounds are written back into the fields, so later calls see them.
         */
        private boolean meetRom() {
            if (TextUtils.isEmpty(startRom) && TextUtils.isEmpty(endRom)) {
                return true;
            }
            String mRom = Foundation.getInstance().getConfig().getRomVersion();
            if (startRom == null) {
                startRom = "-∞";
            }
            if (endRom == null) {
                endRom = "+∞";
            }

            //todo 没做字符串格式是否合法的校验
            startRom = startRom.replace("x", "0");
            // Wildcards widen the range: a start of "8.x" and an end of "10.x" give "[8.0:10.99]".
            endRom = endRom.replace("x", "99");

            String verRange = "[" + startRom + ":" + endRom + "]";
            return ConfigUtils.matchesVersionRange(mRom, verRange);
        }

        /**
         * Brand is checked first, so a brand mismatch returns false without reading the ROM
         * version.
         */
        public boolean meet() {
            if (!meetBrand()) {
                return false;
            }

            if (!meetRom()) {
                return false;
            }

            return true;
        }
    }

    @Nullable
    public String getDefVal() {
        return defVal;
    }

    @Nullable
    public String getVersionLimit() {
        return versionLimit;
    }

    public boolean isBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public void setDefVal(String defVal) {
        this.defVal = defVal;
    }

    @Override
    public String toString() {
        return "FullValue{" +
                "defVal='" + defVal + '\'' +
                ", versionLimit='" + versionLimit + '\'' +
                ", conditionValues=" + conditionValues +
                ", backup=" + backup +
                '}';
    }
}
