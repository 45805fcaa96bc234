/*
 * Holds one AB experiment entry under short JSON names. Gson fills it through the annotations,
 * fromJson fills it through org.json, and toString prints it for update logs.
 */
package com.valdanor.pinduoduo.arch.config.internal.ab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ABItem {

    @SerializedName("k")
    @Nullable public String key;

    @SerializedName("v")
    public boolean value;
    @SerializedName("t")
    public int type;
    @SerializedName("h")
    @Nullable public String reason;
    @SerializedName("p")
    public int updateFlag = -1;

    /**
     * Malformed JSON is logged and yields null. Absent keys give "" for strings, and false or 0
     * for the other fields.
     */
    @Nullable public static ABItem fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ABItem item = new ABItem();
            item.key = jsonObject.optString("k");
            item.value = jsonObject.optBoolean("v");
            item.type = jsonObject.optInt("t");
            item.reason = jsonObject.optString("h");
            item.updateFlag = jsonObject.optInt("p");
            return item;
        } catch (JSONException e) {
            Logger.e("PinRC.ABItem", "fromJsonToString", e);
        }
        return null;
    }

    @Override
    @NonNull public String toString() {
        return "ABItem{" + "key='" + key + '\'' + ", value=" + value + ", type=" + type +
            ", reason='" + reason + '\'' + ", updateFlag=" + updateFlag +  '}';
    }
}
