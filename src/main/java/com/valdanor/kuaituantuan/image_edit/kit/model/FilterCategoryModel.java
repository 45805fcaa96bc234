/*
 * Holds one filter category as Gson fills it from JSON: a name, an id and a list of FilterModel
 * entries read from the keys category_name, category_id and category_info. The getters return
 * whatever Gson or the setters last stored, and they can return null.
 */
package com.valdanor.kuaituantuan.image_edit.kit.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class FilterCategoryModel {

    @SerializedName("category_name")
    private @Nullable String mCategoryName;

    @SerializedName("category_info")
    private @Nullable List<FilterModel> mCategoryInfo;

    /**
     * Stays -1 when the JSON has no category_id, because Gson builds the object through the
     * implicit no-argument constructor, which runs this initializer.
     */
    @SerializedName("category_id")
    private long mCategoryId = -1L;
    private @Nullable List<Object> mCommentCategoryInfo;

    public long getCategoryId() {
        return mCategoryId;
    }

    public @Nullable List<FilterModel> getCategoryInfo() {
        return mCategoryInfo;
    }

    public @Nullable String getCategoryName() {
        return mCategoryName;
    }

    public @Nullable List<Object> getCommentCategoryInfo() {
        return mCommentCategoryInfo;
    }

    public void setCategoryId(long categoryId) {
        this.mCategoryId = categoryId;
    }

    public void setCategoryInfo(List<FilterModel> categoryInfo) {
        this.mCategoryInfo = categoryInfo;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public void setCommentCategoryInfo(@Nullable List<Object> commentCategoryInfo) {
        this.mCommentCategoryInfo = commentCategoryInfo;
    }
}
