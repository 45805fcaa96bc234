/*
 * Holds flat string settings keyed as "section.key" and reads them back as strings, booleans or
 * ints, with caller defaults. loadJson takes a two-level JSON object, and each nested member
 * becomes one entry unless BridgeServiceHolder's service blocks its key. Loading only adds or
 * replaces entries, so callers clear first when they want a full reload.
 */
package com.valdanor.pinduoduo.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {
    /**
     * Values are kept as text and parsed on each read.
     */
    public Map<String, String> values;
    public HashMap<String, String> overrides;

    public ConfigStore() {
        this.values = new HashMap<>();
        this.overrides = new HashMap<>();
    }

    public Boolean getBoolean(String key, boolean defaultVal) {

        String storedValue = values.get(key);
        if (storedValue == null) {
            return defaultVal;
        } else {
            try {

                // Any text other than "true", in any letter case, reads as false rather than as
                // the default; only a missing key returns defaultVal.
                return Boolean.parseBoolean(values.get(key));
            } catch (Exception e) {
                return defaultVal;
            }
        }
    }

    public int getInt(String key, int defaultValue) {
        String storedValue = values.get(key);
        if (storedValue == null) {
            return defaultValue;
        }

        try {
            // Non-numeric or out-of-range text, such as "12a" or "3000000000", returns
            // defaultValue.
            return Integer.parseInt(storedValue);

        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public void loadJson(String value) {
        try {
            JSONObject object = new JSONObject(value);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A top-level member that is not an object gives null here and is skipped by
                // loadSection, so {"a":1} adds nothing.
                JSONObject groupValue = object.optJSONObject(key);
                loadSection(key, groupValue);
            }

        } catch (JSONException e) {
            // Malformed JSON fails in the constructor before any entry is added, so the store is
            // left unchanged.
            e.printStackTrace();
        }
    }

    // Flattens a section into "section.key" entries, skipping keys the bridge service blocks.
    public final void loadSection(String key, JSONObject section) {
        if (section == null) {
            return;
        }
        Iterator<String> iterator = section.keys();
        while (iterator.hasNext()) {
            String subKey = iterator.next();
            // optString turns numbers and booleans into text, so {"cur_env":{"server_type":2}}
            // stores "cur_env.server_type" as "2".
            String value = section.optString(subKey);
            String tagKey = key + "." + subKey;
            if (BridgeServiceHolder.getInstance().isKeyBlocked(tagKey)) {
                continue;
            }
            values.put(tagKey, value);
        }
    }

    public void clear() {
        values.clear();
    }

    public String getString(String key) {
        return values.get(key);
    }

    public boolean isEmpty() {
        // Also treats a null map as empty.
        return values == null || values.isEmpty();
    }
}
