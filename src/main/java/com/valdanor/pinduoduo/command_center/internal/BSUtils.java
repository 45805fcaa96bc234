/*
 * Resolves the cache directory for the basic-support storage scene through StorageUtils, next to a
 * fixed group identifier.
 */
package com.valdanor.pinduoduo.command_center.internal;

import android.content.Context;

import androidx.annotation.Keep;

import com.valdanor.pinduoduo.sensitive_api.storage.SceneType;

import java.io.File;

import app.storage2.StorageUtils;

@Keep
public class BSUtils {

    public static final long GROUP_ID = 90822L;

    public static File getCacheDir(Context context) {
        return StorageUtils.getCacheDirFor(context, SceneType.BASIC_SUPPORT);
    }

}
