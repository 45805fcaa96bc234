/*
 * Holds split details for one part: an original part index, a string form of the real part list,
 * and optional extra JSON parameters. It is built through PipelineSplitInfoBuilder, whose build()
 * hands its three values to the constructor. Unset values stay 0 or null.
 */
package upload;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class PipelineSplitInfo {

    /**
     * Reads the builder through its static getters. The JSONObject is kept by reference, so edits
     * made to it after build() show in this object.
     */
    public PipelineSplitInfo(PipelineSplitInfoBuilder builder) {
        this.originPartIndex = PipelineSplitInfoBuilder.getOriginPartIndex(builder);
        this.extraParams = PipelineSplitInfoBuilder.getExtraParams(builder);
        this.realPartListStr = PipelineSplitInfoBuilder.getRealPartListStr(builder);
    }

    public int originPartIndex;
    public String realPartListStr;
    /**
     * Null when the builder's extraParams() was never called; the getter returns it as is.
     */
    @Nullable
    public JSONObject extraParams;

    public JSONObject getExtraParams() {
        return extraParams;
    }

    public int getOriginPartIndex() {
        return this.originPartIndex;
    }

    public String getRealPartListStr() {
        return realPartListStr;
    }

    @Override
    public String toString() {
        // A null extraParams prints as an empty string. For example, index 3, no params and the
        // list "0,1" give PipelineExtraSplitInfo{originPartIndex=3extraParams=,
        // realPartListStr=0,1}.
        return "PipelineExtraSplitInfo{" +
                "originPartIndex=" + originPartIndex +
                "extraParams=" + (this.extraParams == null ? "" : this.extraParams.toString()) +
                ", realPartListStr=" + realPartListStr + '}';
    }

    public static class PipelineSplitInfoBuilder {
        public int originPartIndex;
        public JSONObject extraParams;
        public String realPartListStr;

        public PipelineSplitInfoBuilder() {
        }

        public PipelineSplitInfoBuilder originPartIndex(int originPartIndex) {
            this.originPartIndex = originPartIndex;
            return this;
        }

        public PipelineSplitInfoBuilder realPartListStr(String realPartListStr) {
            this.realPartListStr = realPartListStr;
            return this;
        }

        public PipelineSplitInfoBuilder extraParams(JSONObject extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public PipelineSplitInfo build() {
            return new PipelineSplitInfo(this);
        }

        public static int getOriginPartIndex(PipelineSplitInfoBuilder builder) {
            return builder.originPartIndex;
        }

        public static JSONObject getExtraParams(PipelineSplitInfoBuilder builder) {
            return builder.extraParams;
        }

        public static String getRealPartListStr(PipelineSplitInfoBuilder builder) {
            return builder.realPartListStr;
        }
    }
}
