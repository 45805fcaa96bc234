/*
 * Reads the APK signing blocks of the installed package and takes the channel field from the JSON
 * stored under one block id. It stores that channel in KttAppInfo, falling back to "gw" when
 * reading or parsing yields no non-empty value.
 */
package app.init2;

import android.app.Application;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.mars.xlog.PLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import app.info.KttAppInfo;

public class AppChannelHelper {
    /**
     * Set to true when the signing blocks could not be read or no non-empty channel was found;
     * nothing in this class resets it to false.
     */
    public static boolean fallbackUsed;

    public static void initChannel(Application application) {
        SparseArray<byte[]> channelBytesAndStamp = null;
        try {
            channelBytesAndStamp = ApkSigningBlockReader.readSigningBlocks(application.getApplicationInfo().sourceDir);
        } catch (Exception e) {
            PLog.e("Shop.AppTools", "dealWithChangelV2 findCustomIdsInSignatureV2 %s", e);
            fallbackUsed = true;
        }

        String channel = "";
        if(channelBytesAndStamp != null) {
            JSONObject jsonObject = new JSONObject();
            byte[] bytes = channelBytesAndStamp.get(419652935);
            if(bytes != null) {
                try {
                    // If parsing fails, jsonObject stays the empty object, so optString below
                    // returns the empty default and the "gw" fallback applies.
                    jsonObject = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    PLog.e("Shop.AppTools", "dealWithChangelV2 JSONObject %s", e);
                }
            }
            channel = jsonObject.optString("channel", "");
        }

        if(TextUtils.isEmpty(channel)) {
            fallbackUsed = true;
            channel = "gw";
        }

        PLog.i("Shop.AppTools", "dealWithChangeV2 :%s", new Object[]{channel});
        KttAppInfo.setAndroidChannel(channel);
    }
}
