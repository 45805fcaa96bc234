/*
 * Builds a JSON object of extra device details from a parameter map. It holds a string version "1"
 * unless the map has one, a label list, every remaining parameter and the Android ID. Any
 * exception is logged and the partly filled object is returned.
 */
package app.secure.info;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import utils.InfoUtils;
import utils.PddLog;

public class InfoAppendExtra {
    public JSONObject buildExtraJson(Context context, Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();

        try {
            if (!params.containsKey("version")) {
                jsonObject.put("version", "1");
            }

            // Removing "keys" changes the caller's map and keeps it out of the copy below; "3,x,7"
            // parses to [3, -1, 7].
            String keyString = params.remove("keys");
            int[] keys = null;

            if (null != keyString) {
                String[] keysStr = keyString.split(",");
                keys = new int[keysStr.length];

                for (int i = 0; i < keys.length; i++) {
                    try {
                        keys[i] = Integer.parseInt(keysStr[i]);
                    } catch (Exception e) {
                        keys[i] = -1;
                    }
                }
            }

            // Caught separately, so a label failure still lets the parameters and the ID be added.
            try {
                jsonObject.put("label_list", getLabelsFromCache(context, keys));
            } catch (Throwable e) {
                PddLog.e("Pdd.InfoAppendExtra", "getLablesFromCache %s", e);
            }

            for (String name : params.keySet()) {
                jsonObject.put(name, params.get(name));
            }

            jsonObject.put("android_id", InfoUtils.getAndroidId(context));
        } catch (Exception e) {
            PddLog.i("Pdd.InfoAppendExtra", "getAppendStr err:" + e);
        }

        return jsonObject;
    }

    /**
     * Returns an empty string for any context and keys.
     */
    public String getLabelsFromCache(Context context, int[] keys) {
        return "";
    }
}
