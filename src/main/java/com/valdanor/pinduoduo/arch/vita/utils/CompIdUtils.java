/*
 * Decides which component ids are hidden in reports by hashing the part of the id after its first
 * 12 characters and checking the result against a list of digests. The list is loaded from
 * configuration, with a built-in default, when the class initializes. A listener reloads it
 * whenever the config key changes. shouldIgnoreComp answers the membership question, and
 * normalizeCompId swaps a matching id for the digest of the whole id.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import app.config5.ConfigChangeListener;
import tools.Md5Util;

public class CompIdUtils {
    private static final String LOG_TAG = "Vita.CompIdUtils";
    /**
     * Used when the config key has no value: a JSON array of hex digest strings.
     */
    private static final String DEFAULT_IGNORE_MD5S = "[\"f2a7a9465bd586e2c20fe329b4c06b4e\",\"353fea5deb6fec2344fc91d32fad995e\",\"d97761eaa60e040d2c542b03958dab46\",\"7f671b7bcfc947f3a8d3dda5baa60712\",\"302d7b1d081ad80d5c79b0a470f02ec8\"]";
    /**
     * The list is replaced as a whole on each reload, never edited in place, so readers see either
     * the old list or the new one.
     */
    private static List<String> ignoreMd5List = new ArrayList<>();

    static {
        loadIgnoreMd5s();

        Configuration.getInstance().staticRegisterListener("vita.ignore_comp_sub_md5", false, new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String fromVal,
                                        @Nullable String toVal) {
                Logger.i(LOG_TAG, "onConfigChanged, key is %s", key);
                CompIdUtils.reloadIgnoreMd5s();
            }
        });
    }

    public static void reloadIgnoreMd5s() {
        loadIgnoreMd5s();
    }

    public static boolean shouldIgnoreComp(String compId) {
        if (TextUtils.isEmpty(compId)) {
            return false;
        }

        // Ids shorter than 12 characters are never ignored.
        if (compId.length() < 12) {
            return false;
        }

        String md5Str = Md5Util.md5(compId.substring(12));
        return ignoreMd5List.contains(md5Str);
    }

    // Ids whose part after the first 12 chars matches an ignored md5 are reported hashed.
    public static String normalizeCompId(String compId) {
        if (TextUtils.isEmpty(compId)) {
            return "";
        }

        if (compId.length() < 12) {
            return compId;
        }

        String md5Str = Md5Util.md5(compId.substring(12));
        if (ignoreMd5List.contains(md5Str)) {
            return Md5Util.md5(compId);
        }
        return compId;
    }

    /**
     * Parses the configured JSON into a list. If parsing yields null, the current list is kept, so
     * a malformed update leaves the previous entries in force.
     */
    private static void loadIgnoreMd5s() {
        String shouldIgnoreCompMd5Str = Configuration.getInstance().getConfiguration("vita.ignore_comp_sub_md5", DEFAULT_IGNORE_MD5S);
        Logger.i(LOG_TAG, "shouldIgnoreCompMd5Str is %s", shouldIgnoreCompMd5Str);

        List<String> shouldIgnoreCompSubMd5List = (List<String>) VitaJsonUtil.fromJson(shouldIgnoreCompMd5Str, new TypeToken<List<String>>(){}.getType());
        if (shouldIgnoreCompSubMd5List == null) {
            shouldIgnoreCompSubMd5List = ignoreMd5List;
        }

        ignoreMd5List = shouldIgnoreCompSubMd5List;
        Logger.i(LOG_TAG, "shouldIgnoreCompSubMd5 size is %s", shouldIgnoreCompSubMd5List.size());
    }
}
