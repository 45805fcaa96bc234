/*
 * Gson response with the profile data for a mini program code card: avatar, nickname, code,
 * counts, introduction and uin, all typed as strings.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class MiniProgramCodeRsp {

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nickname")
    public String nickname;

    /**
     * Keeps the snake_case JSON key as its Java name, unlike the other fields.
     */
    @SerializedName("album_mini_program_code")
    public String album_mini_program_code;

    /**
     * Counts are typed as strings, so any numeric use needs parsing and must handle text that is
     * not a number.
     */
    @SerializedName("moments_cnt")
    public String momentsCnt;

    @SerializedName("fuzzy_fans_cnt")
    public String fuzzyFansCnt;

    @SerializedName("new_moments_cnt")
    public String newMomentsCnt;

    @SerializedName("introduction")
    public String introduction;

    @SerializedName("uin")
    public String uin;

    @NonNull
    @Override
    public String toString() {
        // Wraps each value in quotes, so a null field prints as 'null' inside quotes.
        return "MiniProgramCodeRsp{" +
            "avatar='" + avatar + '\'' +
            ", nickname='" + nickname + '\'' +
            ", album_mini_program_code='" + album_mini_program_code + '\'' +
            ", momentsCnt='" + momentsCnt + '\'' +
            ", fuzzyFansCnt='" + fuzzyFansCnt + '\'' +
            ", newMomentsCnt='" + newMomentsCnt + '\'' +
            ", introduction='" + introduction + '\'' +
            ", uin='" + uin + '\'' +
            '}';
    }
}
