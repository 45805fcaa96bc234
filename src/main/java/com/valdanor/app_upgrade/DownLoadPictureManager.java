/*
 * Keeps a local copy of the picture shown for app upgrades. readUpgradePictureConfig turns the
 * upgrade.upgrade_picture configuration value into an ImageInfo and falls back to the built-in
 * picture. downloadPicture compares that MD5 with the file already recorded in UpgradeConfig and
 * downloads into the app's files directory only on a mismatch. The recorded path changes only
 * after a download whose MD5 matches, and both download callbacks report the result to
 * StatReporter.
 */
package com.valdanor.app_upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;

import app.foundation.Foundation;
import app.dorlatix.DorlaTix;
import app.utils.FileMd5Util;
import app.utils.StatReporter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DownLoadPictureManager {
    private static final String TAG = "Upgrade.DownLoadPictureManager";

    /**
     * Never returns null: an empty setting, a JSON parse error, or JSON that parses to null, such
     * as the literal null, all yield defaultPicture().
     */
    public static ImageInfo readUpgradePictureConfig(){
        String upgradePictureConfig = Configuration.getInstance().getConfiguration("upgrade.upgrade_picture", "");
        if (!TextUtils.isEmpty(upgradePictureConfig)) {
            DorlaTix.info(TAG, "[readUpgradePictureConfig] upgradePictureConfig:" + upgradePictureConfig);
            try {
                Type type = new TypeToken<ImageInfo>(){}.getType();
                ImageInfo imageInfo = Foundation.getInstance().getNetworkProvider().getGsonProvider().get().fromJson(upgradePictureConfig, type);
                // Fields missing from the JSON stay null, so the callers check md5 for null before
                // comparing.
                if (imageInfo != null){
                    return imageInfo;
                }
            } catch (Exception e) {
                // 有异常情况，返回默认值
                DorlaTix.info(TAG, "[readUpgradePictureConfig] 解析Json异常 upgradePictureConfig:" + upgradePictureConfig);
                return defaultPicture();
            }
        }
        else {
            DorlaTix.info(TAG, "[readUpgradePictureConfig] null.");
        }
        // 默认返回默认图片信息
        return defaultPicture();
    }

    /**
     * The built-in picture. The system property ktt.api.host, where set, replaces its host (as in
     * HttpConfig.getHost).
     */
    public static ImageInfo defaultPicture() {
        return new ImageInfo(System.getProperty("ktt.api.host", "https://images.example")
                + "/aa06b79a-32e2-4b31-81bc-00262e20a3aa.png.slim.png", "047D00CE52551DCEDC5F847B0665E022");
    }

    public static void downloadPicture(Context context) {
        Logger.i(TAG,"downloadPicture");
        ImageInfo imageInfo = readUpgradePictureConfig();
        // A null imageInfo.md5 never matches the stored file.
        String path = UpgradeConfig.getInstance().getAppUpgradePicturePath();
        //首先检查现存的文件的md5值
        if (!TextUtils.isEmpty(path) && imageInfo.md5 != null && imageInfo.md5.equals(FileMd5Util.fileMd5(new File(path)))) {
            Logger.i(TAG, "had download");
            return;
        }
        File downloadFile;
        try {
            // The target is always files/upgrade_picture.png; a failure getting the files
            // directory ends the call without downloading or reporting.
            final String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/upgrade_picture.png";
            downloadFile = new File(filePath);
        } catch (Exception e) {
            Logger.i(TAG, "createFile failed");
            return;
        }

        QuickCall.newWebBuilder(imageInfo.url).build().download(downloadFile, new QuickCall.DownloadListener2() {
            @Override
            public void onFailure(IOException e) {
                Map<String, String> params = new HashMap<>();
                params.put("event", "downloadPicture");
                params.put("result", "failed");

                // Uses the same event id as onSuccess, so only the result parameter tells the two
                // outcomes apart.
                StatReporter.report(10295L, null, params, null, null);
            }

            @Override
            public void onSuccess(File file) {
                Map<String, String> params = new HashMap<>();
                params.put("event", "downloadPicture");
                params.put("result", "success");

                StatReporter.report(10295L, null, params, null, null);
                //检查md5值是否符合
                if (imageInfo.md5 != null && imageInfo.md5.equals(FileMd5Util.fileMd5(file))) {
                    UpgradeConfig.getInstance().setAppUpgradePicturePath(file.getAbsolutePath());
                }
            }

            @Override
            public void onProgress(long downloaded, long total) {

            }
        });
    }

    /**
     * Immutable pair of picture URL and expected MD5, compared against the output of
     * FileMd5Util.fileMd5.
     */
    public static class ImageInfo implements Serializable {
        public final String url;
        public final String md5;
        public ImageInfo(String url,String md5){
            this.url = url;
            this.md5 = md5;
        }
    }
}
