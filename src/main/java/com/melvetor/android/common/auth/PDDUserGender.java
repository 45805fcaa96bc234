/*
 * Maps the gender codes "0", "1" and "2" to display text read from string resources when the enum
 * first loads. isMale compares a raw code with MALE's code, so null or unknown codes give false.
 */
package com.melvetor.android.common.auth;

import com.valdanor.pinduoduo.basekit.util.StringUtil;

import app.resources2.ResourceIds;

public enum PDDUserGender {
    UNKNOWN("0", StringUtil.getString(ResourceIds.genderUnknown)),
    MALE("1", StringUtil.getString(ResourceIds.genderMale)),
    FEMALE("2", StringUtil.getString(ResourceIds.genderFemale));

    public String code;
    public String text;

    PDDUserGender(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public static boolean isMale(String code) {
        return MALE.code.equals(code);
    }
}
