/*
 * Holds network-optimization experiment flags read from a JSON string with one shared Gson
 * instance. Parsing never fails outward: empty, malformed or null-result input gives a default
 * instance. getReportData turns the flag into string values for reporting, and toJsonStr writes
 * the model back to JSON with the same Gson.
 */
package com.valdanor.pinduoduo.net_base.hera.model;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.valdanor.core.log.Logger;

import java.util.HashMap;

@Keep
public class NetworkOptExpModel {
    private static final transient String TAG = "NetworkOptExpModel";

    @NonNull
    private static transient Gson gson = new Gson();

    /**
     * Defaults to true, and a JSON string that leaves this key out keeps true.
     */
    @SerializedName("f_exp_sl_add_extra_common_header")
    public boolean f_exp_sl_add_extra_common_header = true;

    /**
     * Has no SerializedName, so Gson reads and writes it under its field name; getReportData and
     * toString leave it out.
     */
    public boolean isWebMultiActive = false;

    @NonNull
    public static NetworkOptExpModel toNetworkOptExpModel(@Nullable String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // The JSON literal "null" makes fromJson return null, so the check below sends
                // that case to the default instance too.
                final NetworkOptExpModel model = gson.fromJson(jsonStr, NetworkOptExpModel.class);
                if (model != null) return model;
            } catch (Throwable e) {
                // Any parse failure is logged and swallowed; control falls through to the default
                // instance.
                Logger.e(TAG, "toNetworkOptExpModel e:%s", e.getMessage());
            }
        }
        return new NetworkOptExpModel();
    }


    @NonNull
    public Pair<HashMap<String, String>, HashMap<String, Long>> getReportData() {
        Pair<HashMap<String, String>, HashMap<String, Long>> cv = new Pair<>(new HashMap<String, String>(), new HashMap<String, Long>());
        // Example: true is reported as "1" and false as "0". The Long map in the pair stays empty.
        cv.first.put("f_exp_sl_add_extra_common_header",f_exp_sl_add_extra_common_header?"1":"0");
        return cv;

    }

    @NonNull
    @Override
    public String toString() {
        return "NetworkOptExpModel{" +
                "f_exp_sl_add_extra_common_header=" + f_exp_sl_add_extra_common_header +
                '}';
    }

    @Nullable
    public static String toJsonStr(@NonNull NetworkOptExpModel model){
        return gson.toJson(model);
    }
}
