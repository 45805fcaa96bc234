/*
 * Adds two checks after the default Kenit patch check passes: a memory check against the app's
 * memory class, then a limit on how many times this md5 has been recorded in shared preferences.
 * Zero means accepted, and the first nonzero code is the one returned.
 */
package com.valdanor.pinduoduo.volantis.kenithelper;

import android.app.ActivityManager;
import android.content.Context;

import com.valdanor.pinduoduo.volantis.kenithelper.util.Utils;

import java.io.File;

import logging.UpgradeLogger;

import xmg.mobilebase.kenit.lib.listener.DefaultPatchListener;
import xmg.mobilebase.kenit.lib.util.KenitLog;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchFileUtil;

class PDDPatchListener extends DefaultPatchListener {

    public final int memoryClass;

    public PDDPatchListener(Context context) {
        super(context);
        // 确定一个虚拟机内存的值
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // The memory class is in megabytes, read once here and reused for every patch check.
        memoryClass = am.getMemoryClass();
        KenitLog.i("Pdd.PDDPatchListener", "application maxMemory:" + memoryClass);
    }

    @Override
    public int patchCheck(String patchPath, String md5) {
        KenitLog.i("Pdd.PDDPatchListener", "receive a patch file: %s, file size:%d", patchPath, SharePatchFileUtil.getFileOrDirectorySize(new File(patchPath)));
        // 先做父类的校验
        int returnCode = super.patchCheck(patchPath, md5);
        //只有在校验版本合法的情况下，才去检测内存
        if (returnCode == 0) {
            // 60MB
            returnCode = Utils.checkMemory(62914560L, memoryClass);
        }

        // The count is stored under the md5 key in kenit_share_config with a default of 0, and at
        // 3 or more the patch is refused with -23; the memory limit above, 62914560 bytes, is 60 ×
        // 1024 × 1024.
        if (returnCode == 0) {
            // 该补丁记录的次数达到3次时不再处理
            final int recordCount = context.getSharedPreferences("kenit_share_config", Context.MODE_MULTI_PROCESS).getInt(md5, 0);
            if (recordCount >= 3) {
                returnCode = -23;
            }
        }
        UpgradeLogger.info("Pdd.PDDPatchListener", "patchCheck returnCode:" + returnCode);
        return returnCode;
    }
}
