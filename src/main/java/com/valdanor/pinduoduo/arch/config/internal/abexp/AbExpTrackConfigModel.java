/*
 * Describes one experiment tracking rule as mapped by Gson from snake_case JSON fields, with plain
 * getters and setters; the outer type and both nested types are Serializable. Besides the
 * experiment id and key, it carries match logs, related flags, the track type, frequency and
 * manual-track settings, grouped key-value lists under pmm, pmm_error and cmt, and report
 * strategies. Any field may be absent from the JSON: object fields then stay null and int fields
 * stay 0.
 */
package com.valdanor.pinduoduo.arch.config.internal.abexp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AbExpTrackConfigModel implements Serializable {

    public static final int CAN_TRACK_TYPE = 1;

    @Nullable
    @SerializedName("exp_id")
    private String expId;

    @Nullable
    @SerializedName("key")
    private String key;

    /**
     * Gson maps each entry of the match_log array to an ABExpTrackModel.
     */
    @Nullable
    @SerializedName("match_log")
    private List<ABExpTrackModel> matchLogList;

    @Nullable
    @SerializedName("related_flag")
    private List<String> relatedFlag;

    /**
     * When absent from the JSON, trackType, frequency and manualTrack keep 0, so they cannot be
     * told apart from an explicit 0.
     */
    @SerializedName("track_type")
    private int trackType;

    @SerializedName("frequency")
    private int frequency;

    @SerializedName("manual_track")
    private int manualTrack;

    /**
     * The pmm, pmm_error and cmt lists share the KeyValue shape: a group id with a map from names
     * to string lists.
     */
    @Nullable
    @SerializedName("pmm")
    private List<AbExpTrackConfigModel.KeyValue> pmmList;

    @Nullable
    @SerializedName("pmm_error")
    private List<KeyValue> pmmErrorList;

    @Nullable
    @SerializedName("cmt")
    private List<AbExpTrackConfigModel.KeyValue> cmtList;

    /**
     * Each entry pairs the vids and times arrays with a delay.
     */
    @Nullable
    @SerializedName("report_strategy")
    private List<ReportStrategy> reportStrategy;

    /**
     * The getters hand out the stored lists themselves, so any change a caller makes to them shows
     * up in this model.
     */
    @Nullable
    public List<KeyValue> getCmtList() {
        return cmtList;
    }

    @Nullable
    public String getExpId() {
        return expId;
    }

    public int getFrequency() {
        return frequency;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public int getManualTrack() {
        return manualTrack;
    }

    @Nullable
    public List<ABExpTrackModel> getMatchLogList() {
        return matchLogList;
    }

    @Nullable
    public List<KeyValue> getPmmErrorList() {
        return pmmErrorList;
    }

    @Nullable
    public List<KeyValue> getPmmList() {
        return pmmList;
    }

    @Nullable
    public List<String> getRelatedFlag() {
        return relatedFlag;
    }

    @Nullable
    public List<ReportStrategy> getReportStrategy() {
        return reportStrategy;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setCmtList(@Nullable List<KeyValue> cmtList) {
        this.cmtList = cmtList;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setManualTrack(int manualTrack) {
        this.manualTrack = manualTrack;
    }

    public void setMatchLogList(List<ABExpTrackModel> matchLogList) {
        this.matchLogList = matchLogList;
    }

    public void setPmmErrorList(@Nullable List<KeyValue> pmmErrorList) {
        this.pmmErrorList = pmmErrorList;
    }

    public void setPmmList(@Nullable List<KeyValue> pmmList) {
        this.pmmList = pmmList;
    }

    public void setRelatedFlag(@Nullable List<String> relatedFlag) {
        this.relatedFlag = relatedFlag;
    }

    public void setReportStrategy(@Nullable List<ReportStrategy> reportStrategy) {
        this.reportStrategy = reportStrategy;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    /**
     * Lists print through their own toString, so KeyValue entries appear as the default object
     * string, while ReportStrategy entries use the readable form defined below.
     */
    @Override
    @NonNull
    public String toString() {
        return "AbExpTrackConfigModel{" +
                "expId='" + expId + '\'' +
                ", key='" + key + '\'' +
                ", matchLogList=" + matchLogList +
                ", relatedFlag=" + relatedFlag +
                ", trackType=" + trackType +
                ", frequency=" + frequency +
                ", manualTrack=" + manualTrack +
                ", pmmList=" + pmmList +
                ", cmtList=" + cmtList +
                ", pmmErrorList=" + pmmErrorList +
                ", reportStrategy=" + reportStrategy +
                '}';
    }

    /**
     * Groups key-value lists under a numeric group id read from group_id; key_vals maps each name
     * to a list of strings.
     */
    public static class KeyValue implements Serializable {
        @SerializedName("group_id")
        private long groupId;

        @Nullable
        @SerializedName("key_vals")
        private Map<String, List<String>> keyValues;

        public long getGroupId() {
            return groupId;
        }

        @Nullable
        public Map<String, List<String>> getKeyValues() {
            return keyValues;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public void setKeyValues(@Nullable Map<String, List<String>> keyValues) {
            this.keyValues = keyValues;
        }
    }

    /**
     * Report timing rule; vids and times are int arrays read from JSON arrays, and each stays null
     * when absent.
     */
    public static class ReportStrategy implements Serializable {
        @SerializedName("vids")
        @Nullable
        private int[] vids;

        @SerializedName(value = "times")
        @Nullable
        private int[] times;

        @SerializedName("delay")
        private int delay;

        @Override
        @NonNull
        public String toString() {
            // Arrays.toString prints the array contents, or "null" for an absent array, instead of
            // the array's identity.
            return "ReportStrategy{" +
                    "vids=" + Arrays.toString(vids) +
                    ", times=" + Arrays.toString(times) +
                    ", delay=" + delay +
                    '}';
        }

        public int getDelay() {
            return delay;
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public int[] getTimes() {
            return times;
        }

        public int[] getVids() {
            return vids;
        }

        /**
         * The setters store their argument as given, with no validation.
         */
        public void setDelay(int delay) {
            this.delay = delay;
        }

        public void setTimes(int[] times) {
            this.times = times;
        }

        public void setVids(int[] vids) {
            this.vids = vids;
        }
    }
}
