/*
 * Report payload holding a list of frame data, extra info and a string map. The Builder writes
 * every setter into one payload instance and returns itself for chaining. @Keep stops shrinking
 * tools from removing or renaming the fields.
 */
package com.valdanor.pinduoduo.apm.caton.protocol;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.caton.FpsAndDropFrameInfo;
import com.valdanor.pinduoduo.apm.common.protocol.ExtraInfo;

import java.util.List;
import java.util.Map;

@Keep
public class FpsPayload {

    public static class Builder {
        public FpsPayload payload;

        public Builder() {
            payload = new FpsPayload();
        }

        public static Builder create() {
            return new Builder();
        }

        public FpsPayload build() {
            // Returns the same instance without copying, so setters called after build still
            // change it.
            return payload;
        }

        public Builder setDataInfo(List<FpsAndDropFrameInfo> dropFrameInfo) {
            payload.dataInfo = dropFrameInfo;
            return this;
        }

        public Builder setExtraInfo(ExtraInfo extraInfo) {
            payload.extraInfo = extraInfo;
            return this;
        }

        public Builder setOtherData(Map<String, String> otherData) {
            payload.otherData = otherData;
            return this;
        }
    }

    @Nullable
    private List<FpsAndDropFrameInfo> dataInfo;

    @Nullable
    private ExtraInfo extraInfo;

    @Nullable
    private Map<String, String> otherData;
}
