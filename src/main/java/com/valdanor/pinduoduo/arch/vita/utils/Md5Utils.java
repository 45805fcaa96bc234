package com.valdanor.pinduoduo.arch.vita.utils;

import androidx.annotation.Nullable;

import com.melvetor.android.common.util.IoUtils;
import com.valdanor.pinduoduo.vita.patch.inner.Md5Checker;

import java.io.File;

/**
 * Reads the md5 checker file that lists a component's files.
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    /**
     * Null when the file is missing or does not parse.
     */
    @Nullable
    public static Md5Checker readMd5Checker(String path) {
        return VitaJsonUtil.fromJson(IoUtils.readText(new File(path)), Md5Checker.class);
    }
}
