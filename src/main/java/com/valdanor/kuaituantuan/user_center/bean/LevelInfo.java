/*
 * Gson model of one entry in the level list: id, award and description; the int fields read as 0
 * when absent.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LevelInfo {
    @SerializedName("level_id")
    public int levelId;

    @SerializedName("level_award")
    public int levelAward;

    @SerializedName("level_desc")
    public String levelDesc;
}
