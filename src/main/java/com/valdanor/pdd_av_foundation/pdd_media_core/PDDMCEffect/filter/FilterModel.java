/*
 * FilterModel describes one filter: a LUT URI, a name, a local path, a preview image given as a
 * resource id or a URL, a blend alpha, a chosen flag and a type code. Gson reads the annotated
 * fields, and the four constructors fill them directly in code. The type code is derived as well
 * as stored, because getType forces it back to 1 whenever the LUT URI is empty. Equality and
 * hashing use only the LUT URI and the name, so models that differ in alpha, path, preview or
 * chosen state are equal.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@Keep
public class FilterModel {

    @SerializedName("filter_url")
    private String mFilterLutUri;
    @SerializedName("filter_name")
    private String mFilterName;
    @SerializedName("filter_local_path")
    private String mFilterLocalPath;

    /**
     * Defaults to 1, and only the two LUT constructors start it at 0; a value set through setType
     * lasts only while a LUT URI is present, because getType overwrites it.
     */
    private  int mType = 1;

    // 0 使用lut 1 使用滤镜（GPUFilter等）

    private boolean mIsChosen = true; // 是否被选中

    private int mSampleImageResId; // 滤镜预览图

    @SerializedName("filter_sample_url")
    private String mFilterSampleUrl; // 滤镜预览图url

    /**
     * Defaults to full strength; the setter stores any float without clamping.
     */
    @SerializedName("filter_alpha")
    private float mFilterAlpha = 1f;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof FilterModel) {
            FilterModel model = (FilterModel) obj;
            // TextUtils.equals treats two nulls as equal, so two models built with the no-argument
            // constructor compare equal.
            return TextUtils.equals(model.getFilterLutUri(), getFilterLutUri()) && TextUtils.equals(model.getFilterName(), getFilterName());
        }
        return false;
    }

    public int getType() {
        // A null or empty URI overrides the stored type. For example, setType(0) on a model with
        // no URI, then getType(), writes 1 back to the field and returns 1.
        if (TextUtils.isEmpty(this.mFilterLutUri)) {
            mType = 1;
        }
        return mType;
    }

    /**
     * Gson can use this no-argument constructor, so models parsed from JSON also start at type 1
     * before any fields are read.
     */
    public FilterModel() {
        mType = 1;
    }

    public FilterModel(String filterName, int sampleImageResId) {
        this.mFilterName = filterName;
        this.mType = 1;
        this.mSampleImageResId = sampleImageResId;
    }

    // 支持lut+common处理
    public FilterModel(String filterLutUri, int sampleImageResId, String filterCommon) {
        this.mFilterLutUri = filterLutUri;
        this.mFilterName = filterCommon;
        this.mType = 0;
        this.mSampleImageResId = sampleImageResId;
    }

    /**
     * The filterCommon argument is stored as the filter name, the same as in the three-argument
     * constructor.
     */
    public FilterModel(String filterLocalPath, String filterLutUri,
                       int sampleImageResId, String filterCommon) {
        this.mFilterLocalPath = filterLocalPath;
        this.mFilterLutUri = filterLutUri;
        this.mFilterName = filterCommon;
        this.mType = 0;
        this.mSampleImageResId = sampleImageResId;
    }

    public float getFilterAlpha() {
        return mFilterAlpha;
    }

    public String getFilterLocalPath() {
        return mFilterLocalPath;
    }


    public String getFilterLutUri() {
        return mFilterLutUri;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public String getFilterSampleUrl() {
        return mFilterSampleUrl;
    }

    public int getSampleImageResId() {
        return mSampleImageResId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with 0 standing in for a null field. This keeps
        // equal models in the same hash bucket.
        int result = mFilterLutUri != null ? mFilterLutUri.hashCode() : 0;
        result = 31 * result + (mFilterName != null ? mFilterName.hashCode() : 0);
        return result;
    }

    public boolean isChosen() {
        return mIsChosen;
    }

    public void setChosen(boolean chosen) {
        mIsChosen = chosen;
    }

    public void setFilterAlpha(float filterAlpha) {
        mFilterAlpha = filterAlpha;
    }

    public void setFilterLocalPath(String filterLocalPath) {
        mFilterLocalPath = filterLocalPath;
    }

    public void setFilterLutUri(String filterLutUri) {
        mFilterLutUri = filterLutUri;
    }

    public void setFilterName(String filterName) {
        mFilterName = filterName;
    }

    public void setFilterSampleUrl(String filterSampleUrl) {
        mFilterSampleUrl = filterSampleUrl;
    }

    public void setSampleImageResId(int sampleImageResId) {
        mSampleImageResId = sampleImageResId;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public String toString() {
        // Lists only the two identity fields, so models that differ only in alpha or path print
        // the same.
        return " FilterLutUri: " + mFilterLutUri + " FilterName: " + mFilterName;
    }
}
