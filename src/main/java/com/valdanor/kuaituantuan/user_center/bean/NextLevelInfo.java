/*
 * Gson model of the next invite level with the same three fields as CurLevelInfo and LevelInfo.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NextLevelInfo {

    @SerializedName("level_id")
    public int levelId;

    @SerializedName("level_award")
    public int levelAward;

    @SerializedName("level_desc")
    public String levelDesc;

}
