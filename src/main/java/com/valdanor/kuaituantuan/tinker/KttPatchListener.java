package com.valdanor.kuaituantuan.tinker;

import android.content.Context;

import com.tencent.mars.xlog.PLog;

import xmg.mobilebase.kenit.lib.listener.DefaultPatchListener;

/**
 * The app's patch listener: the framework's checks of a received patch, with the result logged.
 */
public class KttPatchListener extends DefaultPatchListener {

    private static final String TAG = "KttPatchListener";

    public KttPatchListener(Context context) {
        super(context);
    }

    @Override
    public int patchCheck(String path, String newMd5) {
        int result = super.patchCheck(path, newMd5);
        PLog.i(TAG, "patchCheck, path: %s, result: %d", path, result);
        return result;
    }
}
