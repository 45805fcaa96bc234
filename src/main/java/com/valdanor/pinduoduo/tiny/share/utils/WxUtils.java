/*
 * Helpers for sharing through the app behind IWXAPI: checking that it is installed and recent
 * enough, exposing a file as a FileProvider URI readable by that app, and testing content for
 * market activities. wxApi is set by the static block, which calls ShareInit.init when the class
 * is first initialized. prepare only forwards to the empty onPrepare.
 */
package com.valdanor.pinduoduo.tiny.share.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.info.KttAppInfo;

import com.tencent.mars.xlog.PLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.valdanor.kuaituantuan.data.service.ActivityConfigInfo;
import com.valdanor.kuaituantuan.data.service.ActivityInfo;
import com.valdanor.kuaituantuan.data.service.MomentContentInfo;

import java.io.File;

import me.ele.lancet.base.annotations.Inject;

public class WxUtils {

    private static final String TAG = "HtjBridge_IInitHtjService";

    public static boolean isWxAvailable(Context context) {
        // When the app is not installed, this shows a toast and returns false. Otherwise it
        // returns, with no toast, whether the supported API level reaches the constant below.
        if (!wxApi.isWXAppInstalled()) {
            PLog.e(TAG, "wx is not installed");
            Toast.makeText(context,"请下载微信",Toast.LENGTH_SHORT).show();
            return false;
        }
        // 要求微信支持的最低API版本
        return wxApi.getWXAppSupportAPI() >= 654314752;
    }

    @Inject
    public static IWXAPI wxApi;

    public static boolean hasMarketActivity(MomentContentInfo contentInfo) {
        // True if any entry in either list has market type 1. Null lists are skipped and a null
        // market type never matches. The loops run to the end after a match, which does not change
        // the result.
        boolean hasMarketActivity = false;
        if (contentInfo.getActivityInfoList() != null) {
            for (ActivityInfo activityInfo : contentInfo.getActivityInfoList()) {
                if (activityInfo.getMarketType() != null && activityInfo.getMarketType() == 1) {
                    hasMarketActivity = true;
                }
            }
        }

        if (contentInfo.getActivityConfigInfoList() != null) {
            for (ActivityConfigInfo configInfo : contentInfo.getActivityConfigInfoList()) {
                if (configInfo.getMarketType() != null && configInfo.getMarketType() == 1) {
                    hasMarketActivity = true;
                }
            }
        }

        return hasMarketActivity;
    }

    static {
        // wxApi is declared above this block with no initializer, so the value ShareInit.init
        // assigns here is not overwritten later in class initialization.
        ShareInit.init();
    }

    public static String getShareFileUri(Context context,String filePath){
        File shareFile=new File(filePath);
        String path=null;
        // Returns null when filePath is empty or the file is missing. Otherwise it returns a
        // content URI under the app's FileProvider authority, with read access granted to the
        // package "com.tencent.mm". FileProvider throws IllegalArgumentException for a file
        // outside the paths configured for that authority.
        if(! TextUtils.isEmpty(filePath) && shareFile.exists()){
            Uri fileProviderUri= FileProvider.getUriForFile(context,KttAppInfo.getFileProviderAuthority(),shareFile);
            context.grantUriPermission("com.tencent.mm",fileProviderUri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
            path=fileProviderUri.toString();
        }
        return path;
    }

    public static boolean isNougatOrLater(){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.N;
    }


    /**
     * prepare only calls onPrepare, whose body is empty.
     */
    public static void prepare(){onPrepare();}

    public static  void onPrepare(){}

}
