/*
 * Lazily builds, once per instance, the map from library name to expected BuildInSoInfo. It parses
 * a JSON array taken from BuildInfo.channelName in 64-bit processes and from BuildInfo.flavorName
 * otherwise. Each element supplies soName, virtualVersion, md5 and cpntVersion.
 */
package com.melvetor.android.common.util.so;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.build.BuildInfo;
import com.melvetor.android.common.util.ProcessUtils2;
import com.valdanor.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuildInSoMap {
    
    @Nullable
    public volatile Map<String, BuildInSoInfo> infoMap = null;

    @Nullable
    public BuildInSoInfo getInfo(@Nullable String soName) {
        final Map<String, BuildInSoInfo> map = getInfoMap();
        if (map != null) {
            return map.get(soName);
        }
        return null;
    }

    @NonNull
    public final Map<String, BuildInSoInfo> getInfoMap() {
        // Double-checked locking on the volatile field; the result is never null because
        // loadInfoMap returns an empty map on empty or bad input.
        if (infoMap == null) {
            synchronized (this) {
                if (infoMap == null) {
                    infoMap = loadInfoMap();
                }
            }
        }
        return infoMap;
    }
    
    @NonNull
    public final HashMap<String, BuildInSoInfo> loadInfoMap() {
        final String soInfo = ProcessUtils2.is64Bit() ? BuildInfo.channelName : BuildInfo.flavorName;
        final HashMap<String, BuildInSoInfo> map = new HashMap<>();
        if (!TextUtils.isEmpty(soInfo)) {
            try {
                final JSONArray array = new JSONArray(soInfo);
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject object = array.getJSONObject(i);
                    final BuildInSoInfo m = new BuildInSoInfo();
                    m.soName = object.optString("soName");
                    m.vVersion = object.optString("virtualVersion");
                    m.md5 = object.optString("md5");
                    m.version = object.optString("cpntVersion");
                    // Strips the first three characters, so "libfoo" becomes "foo", the form
                    // BuildInSoFixManager uses as a key.
                    if (m.soName != null && m.soName.length() > 3) {
                        m.soName = m.soName.substring(3);
                    }
                    // optString yields "" for missing keys, so incomplete entries fail isValid and
                    // are dropped; a later entry with the same name replaces an earlier one.
                    if (m.isValid()) {
                        map.put(m.soName, m);
                    }
                }
            } catch (Exception e) {
                // A parse error ends the loop but keeps the entries read before it.
                Logger.e("BuildInSoMap", "loadComponentSo error:%s" + e);
            }
        }
        return map;
    }
}
