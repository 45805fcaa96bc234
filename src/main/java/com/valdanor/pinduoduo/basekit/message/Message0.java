/*
 * Named message whose payload is a JSONObject that both constructors create empty, so payload
 * starts out non-null.
 */
package com.valdanor.pinduoduo.basekit.message;

import com.valdanor.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Message0 {

    private final String TAG = "Message0";

    public String name;

    public JSONObject payload;

    public Message0() {
        payload = new JSONObject();
    }

    public Message0(String name) {
        this();
        this.name = name;
    }

    public void put(String key, Object value) {
        // JSONObject.put fails on a null key or a non-finite number; the error is logged and the
        // value dropped.
        try {
            payload.put(key, value);
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }
}
