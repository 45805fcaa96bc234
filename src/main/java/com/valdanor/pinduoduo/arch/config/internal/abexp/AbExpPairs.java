/*
 * Holds the experiment tracking configuration parsed from the remote config key
 * "ab_center.new_report_config", and defines the envelope and item shapes in which experiment
 * values are stored. getTrackConfigs serves the cached list and falls back to parseTrackConfigs
 * when the list is null or empty. The first parse that does not throw also registers a listener
 * that replaces the cached list whenever the config changes. AbExpEnvelope and AbExpItem use short
 * JSON names and can be filled either by Gson through their SerializedName annotations or by the
 * hand-written parse and fromJson methods.
 */
package com.valdanor.pinduoduo.arch.config.internal.abexp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import remoteconfig.TripleStringListener;

/**
 * Parse AB Exp into structures
 */

public class AbExpPairs {
    private static final String TAG = "PinRC.ABExpPairs";
    /**
     * Guards the change listener so it is registered at most once per instance, even if parsing
     * runs again.
     */
    public AtomicBoolean listenerRegistered = new AtomicBoolean(false);
    /**
     * Replaced as a whole rather than edited, both by each parse and by the change listener.
     */
    public List<AbExpTrackConfigModel> trackConfigs = new CopyOnWriteArrayList<>();

    /**
     * Returns the cached track configs, parsing them from the remote config when the cache is empty.
     *
     * @return List<AbExpTrackConfigModel>
     */
    public List<AbExpTrackConfigModel> getTrackConfigs() {
        // A null list is treated like an empty one and also triggers a fresh parse.
        if (trackConfigs != null && !trackConfigs.isEmpty()) {
            return trackConfigs;
        }
        return parseTrackConfigs();
    }

    public final List<AbExpTrackConfigModel> parseTrackConfigs() {
        String expTrackDatas = RemoteConfig.getInstance().getString("ab_center.new_report_config", "");
        // With an empty config the current list is returned untouched and no listener is
        // registered, so a later call tries again.
        if (TextUtils.isEmpty(expTrackDatas)) {
            Logger.w(TAG, "parseAbExpTrackNewConfig expTrackDatas is empty");
        } else {
            try {
                trackConfigs = GsonUtil2.fromJsonType(expTrackDatas, new TypeToken<List<AbExpTrackConfigModel>>() {
                }.getType());
                // Registration happens only after a parse that did not throw; compareAndSet lets
                // only one of any concurrent callers register the listener.
                if (listenerRegistered.compareAndSet(false, true)) {
                    RemoteConfig.getInstance().fetchBooleanWithListener("ab_center.new_report_config", false, new TripleStringListener() {
                        @Override
                        public void onChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                            // A null new value keeps the current list.
                            if (newValue != null) {
                                setTrackConfigs(AbExpPairs.this, GsonUtil2.fromJsonType(newValue, new TypeToken<List<AbExpTrackConfigModel>>() {
                                }.getType()));
                            }
                        }
                    });
                }
                // Keeps the cached list non-null when the parser yields null.
                if (trackConfigs == null) {
                    trackConfigs = new CopyOnWriteArrayList<>();
                }
            } catch (Exception exception) {
                // On a parse exception the previous list stays in place and the listener is not
                // registered.
                Logger.e(TAG, "parseAbExpTrackNewConfig exception", exception);
            }
        }
        return trackConfigs;
    }

    /**
     * Static setter the listener uses to swap the new list into the given instance.
     */
    public static List setTrackConfigs(AbExpPairs pairs, List configs) {
        pairs.trackConfigs = configs;
        return configs;
    }

    public static class AbExpEnvelope {

        @SerializedName("a")
        public int type;// 1 item, 2 list

        /**
         * List form of the entry
         */
        @SerializedName("b")
        public List<String> values;

        /**
         * Single item form of the entry
         */
        @SerializedName("c")
        public AbExpItem item;

        public static AbExpEnvelope of(AbExpItem item) {
            return new AbExpEnvelope(item);
        }

        @Nullable
        public static AbExpEnvelope parse(String jsonString) {
            try {
                JSONObject json = new JSONObject(jsonString);
                AbExpItem abExpItem;
                JSONObject jsonItem =  json.optJSONObject("c");
                abExpItem = jsonItem != null ? AbExpItem.fromJson(jsonItem) : null;
                AbExpEnvelope entity = new AbExpEnvelope(abExpItem);
                // Overwrites the type 1 set by the item constructor; when "a" is missing, the type
                // becomes 0.
                entity.type = json.optInt("a");
                JSONArray jValues = json.optJSONArray("b");

                // values stays null unless "b" is a non-empty array, so an empty array and a
                // missing one look the same.
                if (jValues != null && jValues.length() > 0) {
                    int size = jValues.length();
                    entity.values = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        entity.values.add(jValues.getString(i));
                    }
                }
                return entity;
            } catch (JSONException e) {
                // Malformed JSON yields null, which parseValue reports and replaces with the empty
                // envelope.
                Logger.e(TAG, "fromJson", e);
                return null;
            }
        }


        public AbExpEnvelope(AbExpItem item) {
            this.item = item;
            this.type = 1;
        }

        public AbExpEnvelope(List<String> values) {
            this.values = values;
            this.type = 2;
        }

    }

    public static class AbExpItem {
        @Nullable
        @SerializedName("k")
        public String key;

        @Nullable
        @SerializedName("v")
        public String value;

        @Nullable
        @SerializedName("t")
        public String tag;

        @Nullable
        @SerializedName("d")
        public boolean delete;

        @Nullable
        @SerializedName("s")
        public int strategy;

        @Nullable
        @SerializedName("vd")
        public String valueDigest;

        @Nullable
        @SerializedName("e")
        public int encrypt;

        @Nullable
        @SerializedName("a")
        public String versionLimit;

        @NonNull
        public static AbExpItem fromJson(@NonNull JSONObject json) {
            // optString, optInt and optBoolean turn missing fields into empty strings, 0 and
            // false, whereas the Gson path leaves absent strings null.
            AbExpItem item = new AbExpItem();
            item.key = json.optString("k");
            item.value = json.optString("v");
            item.tag = json.optString("t");
            item.delete = json.optBoolean("d");
            item.strategy = json.optInt("s");
            item.valueDigest = json.optString("vd");
            item.encrypt = json.optInt("e");
            item.versionLimit = json.optString("a");
            return item;
        }

        @NonNull
        @Override
        public String toString() {
            return "ABExpItem{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", tag='" + tag + '\'' +
                    ", delete=" + delete +
                    ", strategy=" + strategy +
                    ", valueDigest='" + valueDigest + '\'' +
                    ", encrypt=" + encrypt +
                    ", versionLimit='" + versionLimit + '\'' +
                    '}';
        }
    }
}
