/*
 * Describes one image filter, filled by Gson from JSON or built in code: a LUT uri, an optional
 * local path, a display name, a sample image URL or resource id, and a strength. It also carries
 * UI state (chosen and type) that no JSON key maps to. Every constructor starts with full strength
 * 1.0 and chosen set to true. Type is 0 when a LUT uri is given and 1 otherwise. Equality and
 * hashing use only the LUT uri and the name, so models that differ in alpha, path or chosen state
 * still match in sets and lists.
 */
package com.valdanor.kuaituantuan.image_edit.kit.model;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@Keep
public class FilterModel {

    @SerializedName("filter_alpha")
    private float mFilterAlpha;

    @SerializedName("filter_local_path")
    private String mFilterLocalPath;

    @SerializedName("filter_url")
    private String mFilterLutUri;

    @SerializedName("filter_name")
    private String mFilterName;

    @SerializedName("filter_sample_url")
    private String mFilterSampleUrl;

    private boolean mIsChosen;
    private int mSampleImageResId;
    private int mType;

    /**
     * Gson uses this constructor, so a model read from JSON starts with alpha 1, chosen true and
     * type 1 unless filter_alpha is present in the JSON.
     */
    public FilterModel() {
        this.mFilterAlpha = 1.0f;
        this.mIsChosen = true;
        this.mType = 1;
    }

    /**
     * Builds a name-only entry with no LUT uri, which is why its type is 1.
     */
    public FilterModel(String filterName, int sampleImageResId) {
        this.mFilterAlpha = 1.0f;
        this.mIsChosen = true;
        this.mFilterName = filterName;
        this.mType = 1;
        this.mSampleImageResId = sampleImageResId;
    }

    /**
     * Builds an entry that has a LUT uri, so its type is 0.
     */
    public FilterModel(String filterLutUri, int sampleImageResId, String filterName) {
        this.mFilterAlpha = 1.0f;
        this.mIsChosen = true;
        this.mFilterLutUri = filterLutUri;
        this.mFilterName = filterName;
        this.mType = 0;
        this.mSampleImageResId = sampleImageResId;
    }

    public FilterModel(String filterLocalPath, String filterLutUri, int sampleImageResId, String filterName) {
        this.mFilterAlpha = 1.0f;
        this.mIsChosen = true;
        this.mFilterLocalPath = filterLocalPath;
        this.mFilterLutUri = filterLutUri;
        this.mFilterName = filterName;
        this.mType = 0;
        this.mSampleImageResId = sampleImageResId;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so (uri null, name "A") equals (uri null, name
     * "A"). A model with a different alpha or chosen flag still compares equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof FilterModel)) {
            return false;
        }

        FilterModel filterModel = (FilterModel) obj;
        return TextUtils.equals(filterModel.getFilterLutUri(), getFilterLutUri())
                && TextUtils.equals(filterModel.getFilterName(), getFilterName());
    }

    public float getFilterAlpha() {
        return this.mFilterAlpha;
    }

    public String getFilterLocalPath() {
        return this.mFilterLocalPath;
    }

    public String getFilterLutUri() {
        return this.mFilterLutUri;
    }

    public String getFilterName() {
        return this.mFilterName;
    }

    public String getFilterSampleUrl() {
        return this.mFilterSampleUrl;
    }

    public int getSampleImageResId() {
        return this.mSampleImageResId;
    }

    /**
     * Has a side effect: when the LUT uri is null or empty, it writes 1 back into mType. For
     * example, setType(0) on a model without a uri still reads back as 1.
     */
    public int getType() {
        if (TextUtils.isEmpty(this.mFilterLutUri)) {
            this.mType = 1;
        }
        return this.mType;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, with null counting as 0, so equal
        // models get equal hashes.
        int result = this.mFilterLutUri != null ? this.mFilterLutUri.hashCode() : 0;
        result = 31 * result + (this.mFilterName != null ? this.mFilterName.hashCode() : 0);
        return result;
    }

    public boolean isChosen() {
        return this.mIsChosen;
    }

    public void setChosen(boolean isChosen) {
        this.mIsChosen = isChosen;
    }

    public void setFilterAlpha(float filterAlpha) {
        this.mFilterAlpha = filterAlpha;
    }

    public void setFilterLocalPath(String filterLocalPath) {
        this.mFilterLocalPath = filterLocalPath;
    }

    public void setFilterLutUri(String filterLutUri) {
        this.mFilterLutUri = filterLutUri;
    }

    public void setFilterName(String filterName) {
        this.mFilterName = filterName;
    }

    public void setFilterSampleUrl(String filterSampleUrl) {
        this.mFilterSampleUrl = filterSampleUrl;
    }

    public void setSampleImageResId(int sampleImageResId) {
        this.mSampleImageResId = sampleImageResId;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public String toString() {
        return " FilterLutUri: " + this.mFilterLutUri + " FilterName: " + this.mFilterName;
    }
}
