/*
 * Holds extra query parameters and appends them to a share URL on request.
 */
package com.valdanor.kuaituantuan.webview.jsmodule.bean;

import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Set;

@Keep
public class ShareParams {
    @SerializedName("custom_params_map")
    public Map<String, String> customParamsMap;

    /**
     * Keeps the map reference as given, so later changes to that map show up in getFullPath.
     */
    public ShareParams(Map<String, String> customParamsMap) {
        this.customParamsMap = customParamsMap;
    }

    /**
     * Returns url unchanged when the map is null or empty. Otherwise it appends every entry as a
     * query parameter in the map's key iteration order, e.g. page?a=1 with {b=2} becomes
     * page?a=1&b=2. Existing parameters are kept, so a key already present in url appears twice.
     */
    public String getFullPath(@NonNull String url) {
        String fullPath = url;

        if (null != customParamsMap && !customParamsMap.isEmpty()) {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            Set<String> set = customParamsMap.keySet();
            for (String key : set) {
                uriBuilder.appendQueryParameter(key, customParamsMap.get(key));
            }
            fullPath = uriBuilder.build().toString();
        }
        return fullPath;
    }

    @Override
    public String toString() {
        return "ShareParams{" +
                "customParamsMap=" + customParamsMap +
                '}';
    }
}
