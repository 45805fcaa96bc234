/*
 * Describes, through its Gson-mapped fields, the expected md5 and byte length of every file in a
 * component version, and checks a directory against that description. Both checks walk the same
 * map of relative paths, skip the component's own manifest entry, resolve each path under the
 * given root and stop at the first missing or mismatching file. The result is a Pair of a success
 * flag and a message, with an empty message on success. A missing extra_info.json in a component
 * whose id contains lib is reported to the error reporter and tolerated rather than failing the
 * check.
 */
package com.valdanor.pinduoduo.vita.patch.inner;

import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import tools.Md5Util;
import ts.StringUtils2;

@Keep
public class Md5Checker {
    private static final String TAG = "Vita.Md5Checker";

    /**
     * Keys are paths relative to the checked root; a null or empty map makes both checks fail at
     * once with the message empty md5 checker.
     */
    @SerializedName("md5_list")
    @Nullable
    public Map<String, Md5Pack> md5PackMap;

    @SerializedName("component_id")
    public String componentId;

    @SerializedName("version")
    public String version;

    @Keep
    public static final class Md5Pack {
        @SerializedName("md5")
        public String md5;

        @SerializedName("length")
        public long length;
    }

    /**
     * Compares only sizes, so a changed file of the same size passes; e.g. an entry with length
     * 1024 accepts any 1024-byte file at that path.
     */
    @NonNull
    public Pair<Boolean, String> validateFileLength(@NonNull File root) {
        if (null == md5PackMap || md5PackMap.isEmpty()) {
            Logger.e(TAG, "validateFileLength, md5Checker pack map is null");
            return new Pair<>(false, "empty md5 checker");
        }

        long s = SystemClock.uptimeMillis();
        // 校验所有本地新文件
        for (Map.Entry<String, Md5Pack> e : md5PackMap.entrySet()) {
            // The manifest entry is matched by exact name, e.g. for componentId abc only the key
            // abc.manifest is skipped.
            if (StringUtils2.equals(e.getKey(), componentId + ".manifest")) {
                Logger.v(TAG, "validateFileLength, skip manifest: %s", e.getKey());
                continue;
            }

            File file = new File(root, e.getKey());
            if (!file.exists()) {
                // The exemption needs both conditions; any other missing file ends the walk with a
                // file not exist failure naming its absolute path.
                if (componentId.contains("lib") && file.getAbsolutePath().endsWith("extra_info.json")) { //过滤lib部分extra_info.json
                    VitaContext.getErrorReporter().onCompUnexpected("patchFileLengthExtraNotExist", componentId);
                } else {
                    return new Pair<>(false, String.format("file not exist: %s", file.getAbsolutePath()));
                }
            } else {
                // Files are read only for their length here, which keeps this pass cheaper than
                // the md5 pass below.
                if (file.length() != e.getValue().length) {
                    Logger.e(TAG, "validateVComponentByFileLength, file length is null");
                    return new Pair<>(false, "error file: " + file.getAbsolutePath());
                }
            }
        }
        long e = SystemClock.uptimeMillis();
        Logger.v(TAG, "validateVComponentByFileLength, compKey: %s, cost: %s", componentId, e - s);
        return new Pair<>(true, "");
    }

    @NonNull
    public Pair<Boolean, String> validateMd5(@NonNull File root) {
        return validateMd5(root, false);
    }

    /**
     * With launchValidate true the exemption is off, so every listed file except the manifest must
     * exist. Any exception thrown during the walk or hashing becomes a failure whose message is
     * the exception message, which can be null.
     */
    @NonNull
    public Pair<Boolean, String> validateMd5(@NonNull File root, boolean launchValidate) {
        if (null == md5PackMap || md5PackMap.isEmpty()) {
            Logger.e(TAG, "validateMd5, md5Checker pack map is null");
            return new Pair<>(false, "empty md5 checker");
        }
        long s = SystemClock.uptimeMillis();
        try {
            // 校验所有本地新文件
            for (Map.Entry<String, Md5Pack> e : md5PackMap.entrySet()) {
                if (StringUtils2.equals(e.getKey(), componentId + ".manifest")) {
                    Logger.v(TAG, "validateFileMd5, skip manifest: %s", e.getKey());
                    continue;
                }

                File file = new File(root, e.getKey());
                if (!file.exists()) {
                    if (!launchValidate && componentId.contains("lib") && file.getAbsolutePath().endsWith("extra_info.json")) { //过滤lib部分extra_info.json
                        VitaContext.getErrorReporter().onCompUnexpected("patchMd5ExtraNotExist", componentId);
                    } else {
                        return new Pair<>(false, String.format("file not exist: %s", file.getAbsolutePath()));
                    }
                } else {
                    final String md5 = Md5Util.getFileMd5(file);
                    // Objects.equals treats two nulls as equal, so a null computed hash matches
                    // only an expected md5 that is also null.
                    if (!Objects.equals(md5, e.getValue().md5)) {
                        Logger.e(TAG, "validateVComponentByMd5, file md5 not equal");
                        return new Pair<>(false, "error file: " + file.getAbsolutePath());
                    }
                }
            }
            // Timing is logged only after every entry passed; each early return skips it.
            long t = SystemClock.uptimeMillis();
            Logger.v(TAG, "validateVComponentByMd5, compKey: %s, cost: %s", componentId, t - s);
        } catch (final Exception e) {
            Logger.e(TAG, "md5 check exception:", e);
            return new Pair<>(false, e.getMessage());
        }

        return new Pair<>(true, "");
    }
}
