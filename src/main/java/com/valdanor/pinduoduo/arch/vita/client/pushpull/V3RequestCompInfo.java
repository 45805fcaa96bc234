/*
 * Serializable request-side copy of a component's meta info, written with Gson field names and
 * built from a V3RespCompInfo for the components field of a pull. Each record copies one release
 * record's status, version, build number and app version bounds. getDefaultVersion picks the
 * version of the first record whose status is 2.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util2.EmptyChecks;

@Keep
public class V3RequestCompInfo implements Serializable {
    @SerializedName("cpnt_id")
    @Nullable
    protected String compId;

    @SerializedName("basic_info_md5")
    @Nullable
    protected String basicInfoMd5;

    @SerializedName("release_list")
    @NonNull
    protected List<ReleaseRecord> recordList = new ArrayList<>();

    public static class ReleaseRecord implements Serializable {

        /**
         * Records made with the no-argument constructor default to status 2, the status
         * getDefaultVersion looks for.
         */
        @SerializedName("release_status")
        public int releaseStatus = 2;

        @SerializedName("version")
        @Nullable
        public String version;

        @SerializedName("build_no")
        @Nullable
        public String buildNum;

        @SerializedName("min_app_version")
        @Nullable
        protected String minVersion = "-\u221e";

        @SerializedName("max_app_version")
        @Nullable
        protected String maxVersion = "+\u221e";

        public ReleaseRecord() {
        }

        /**
         * Overwrites all five fields, so null bounds in the source record replace the defaults.
         */
        public ReleaseRecord(@NonNull V3RespCompInfo.V3CompRecord v3CompRecord) {
            this.releaseStatus = v3CompRecord.releaseStatus;
            this.version = v3CompRecord.version;
            this.buildNum = v3CompRecord.buildNumber;
            this.minVersion = v3CompRecord.minVersion;
            this.maxVersion = v3CompRecord.maxVersion;
        }
    }

    /**
     * Builds a new record list on each call, with one copied record per source record, in order.
     */
    public static V3RequestCompInfo fromV3CompInfo(V3RespCompInfo compInfo) {
        V3RequestCompInfo requestCompInfo = new V3RequestCompInfo();
        requestCompInfo.compId = compInfo.compId;
        requestCompInfo.basicInfoMd5 = compInfo.basicInfoMd5;
        requestCompInfo.recordList = new ArrayList<>();
        for (V3RespCompInfo.V3CompRecord v3CompRecord : compInfo.recordList) {
            ReleaseRecord record = new ReleaseRecord(v3CompRecord);
            requestCompInfo.recordList.add(record);
        }
        return requestCompInfo;
    }

    @Nullable
    public String getDefaultVersion(){
        if(!EmptyChecks.isCollectionEmpty(recordList)){
            for (ReleaseRecord releaseRecord : recordList) {
                if (releaseRecord.releaseStatus == 2) {
                    return releaseRecord.version;
                }
            }
        }
        return "0.0.0";
    }

    /**
     * Converts each element in order and returns a new list. An empty input gives an empty list.
     */
    public static List<V3RequestCompInfo> fromV3CompInfo(@NonNull List<V3RespCompInfo> respCompInfoList) {
        List<V3RequestCompInfo> result = new ArrayList<>();
        for (V3RespCompInfo v3RespCompInfo : respCompInfoList) {
            result.add(fromV3CompInfo(v3RespCompInfo));
        }
        return result;
    }

    @Nullable
    public String getCompId() {
        return compId;
    }
}
