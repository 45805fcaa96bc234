/*
 * Gson model of the current invite level: id, award and description, matching LevelInfo and
 * NextLevelInfo field for field.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CurLevelInfo {
    @SerializedName("level_id")
    public int levelId;

    @SerializedName("level_award")
    public int levelAward;

    @SerializedName("level_desc")
    public String levelDesc;
}
