/*
 * A push message mapped by Gson: an integer kind plus a payload left as a raw JSON object, kept
 * whole by the Keep annotation.
 */
package com.valdanor.pinduoduo.datasdk.sync.bean;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class PushMessage {
    /**
     * push类型
     */
    public int push_type;
    public JsonObject push_data;
}
