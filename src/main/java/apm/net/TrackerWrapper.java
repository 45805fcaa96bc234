package apm.net;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;

import apm.config.SdkHost;
import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.issue.AppRuntimeInfo;
import papm.util.CommonUtil;
import papm.util.NetUtils;
import styleconfig.StyleConfigItem;
import styleconfig.StyleConfigList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class TrackerWrapper {

    public static final String TAG = "Papm.TrackerWrapper";

    public static final long MAX_OTHER_POW_SIZE = 32 * 1024;


    @Nullable
    public static byte[] buildReportData(@Nullable byte[] buffer) {

        if (buffer == null || buffer.length == 0) {
            PapmLog.logVerbose(TAG, "makeReportData buffer is empty.");
            return null;
        }

        try {
            StyleConfigList.StyleConfigListBuilder builder = StyleConfigList.newBuilder();

            try {
                StyleConfigItem i = StyleConfigItem.parseFrom(buffer);
                builder.addItem(i);
            } catch (InvalidProtocolBufferException e) {
                // Ignore
            }

            if (builder.getItemCount() == 0) {
                return null;
            }

            StyleConfigList list = builder.build();

            byte[] body = list.toByteArray();

            return gzipCompress(body);

        } catch (Throwable t) {
            //ignore
        }


        return null;
    }


    @NonNull
    public static Map<String, String> commonParams() {
        SdkHost logger = PapmManager.getInstance().getLogger();
        String receiptID = logger.getOsVersion();
        String uaStr = logger.getModel();
        String channel = logger.getAppName();
        String osVsr = logger.getUserAgent();
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("app_id", channel);
        commonParams.put("brand", CommonUtil.getBrand());
        commonParams.put("channel", uaStr);
        commonParams.put("cpu_arch", Build.CPU_ABI);
        commonParams.put("manufacturer", Build.MANUFACTURER);
        commonParams.put("model", logger.getAppId());
        commonParams.put("network", NetUtils.getNetworkType());
        commonParams.put("os_version", Build.VERSION.RELEASE);
        commonParams.put("rom", Build.DISPLAY);
        commonParams.put("ua", osVsr);
        commonParams.put("app_version", receiptID);

        commonParams.put("internal_no", AppRuntimeInfo.getInstance().getUid());
        commonParams.put("root_flag", String.valueOf(AppRuntimeInfo.getInstance().isRooted()));
        commonParams.put("device_id", AppRuntimeInfo.getInstance().getPddId());
        commonParams.put("uid", logger.getProcessName());

        return commonParams;
    }


    @NonNull
    public static Map<String, String> basicParams() {
        SdkHost logger = PapmManager.getInstance().getLogger();
        Map<String, String> otherParams = new HashMap<>();
        if (logger != null) {
            otherParams.put("app_id", logger.getAppName());
            otherParams.put("phone_type", logger.getAppId());
            otherParams.put("primary_os_version", String.valueOf(Build.VERSION.SDK_INT));
        }
        return otherParams;
    }


    public static boolean uploadThunderData(long uid, @Nullable Map<String, String> textMap, @Nullable Map<String, String> extraTextMap, @Nullable Map<String, Float> floatMap) {
        PapmLog.logVerbose(TAG, "makeThunderDataAndUpload.");
        byte[] pb;
        try {
            StyleConfigItem.StyleConfigItemBuilder builder = StyleConfigItem.newBuilder()
                    .setTimestamp(System.currentTimeMillis())
                    .setName(String.valueOf(uid));
            if (textMap != null) {
                builder.putAllTextMap(removeNullValues(textMap));
            }

            if (extraTextMap != null) {
                builder.putAllExtraTextMap(removeNullValues(extraTextMap));
            }

            if (floatMap != null) {
                builder.putAllFloatMap(removeNullValues(floatMap));
            }
            StyleConfigItem item = builder.build();
            pb = item.toByteArray();

            if (pb == null || pb.length == 0) {
                PapmLog.logVerbose(TAG, "groupId:" + uid + ", pb serialize is empty");
                return false;
            }

            if (pb.length > MAX_OTHER_POW_SIZE) {
                PapmLog.logVerbose(TAG, "groupId:" + uid + ", pb serialize is too large");
                return false;
            }

        } catch (Throwable t) {
            PapmLog.logVerbose(TAG, "groupId:" + uid + ", pb serialize occur throwable, throwable is " + t.toString());
            return false;
        }

        return uploadPbData(buildReportData(pb));
    }


    @NonNull
    public static <K, V> Map<K, V> removeNullValues(@NonNull Map<K, V> textMap) {
        Map<K, V> result = new HashMap<>();
        for (Map.Entry<K, V> entry : textMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            } else {
                PapmLog.logVerbose(TAG, "removeNullValuePair, (" + entry.getKey() + "," + entry.getValue() + ")");
            }
        }

        return result;
    }

    public static boolean uploadPbData(@Nullable byte[] pbData) {
        if (pbData == null) {
            return false;
        }
        HttpURLConnection connection = null;
        OutputStream os = null;

        boolean uploadSuccess = false;
        try {

            PapmManager.getInstance().getApplication();

            SdkHost logger = PapmManager.getInstance().getLogger();
            String userAgent = logger.getUserAgent();

            URL url = new URL("https://apm.apm-service.example/api/cmt/zeus");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);

            connection.addRequestProperty("platform", "android");
            connection.addRequestProperty("Content-Type", "application/octet-stream");

            connection.addRequestProperty("Content-Encoding", "gzip");
            connection.addRequestProperty("User-Agent", userAgent);

            connection.connect();

            os = connection.getOutputStream();
            os.write(pbData);
            int responseCode = connection.getResponseCode();

            PapmLog.logVerbose(TAG, "uploadPBData response code is:" + String.valueOf(responseCode));

            if (isSuccessCode(responseCode)) {
                PapmLog.logVerbose(TAG, "uploadPBData success.");
                uploadSuccess = true;
            } else {
                PapmLog.logVerbose(TAG, "uploadPBData fail.");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return uploadSuccess;
    }


    @Nullable
    public static byte[] gzipCompress(@Nullable byte[] body) {
        if (body == null) {
            return null;
        }

        GZIPOutputStream gz = null;
        byte[] bytes = null;
        try {
            ByteArrayOutputStream boa = new ByteArrayOutputStream();
            gz = new GZIPOutputStream(boa);
            gz.write(body);
            gz.finish();
            bytes = boa.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gz != null) {
                try {
                    gz.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }

        return bytes;
    }


    public static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }
}
