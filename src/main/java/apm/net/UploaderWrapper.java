package apm.net;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.apm.common.protocol.BaseReportInfo;
import com.valdanor.pinduoduo.apm.common.protocol.EventType;

import apm.config.ResultCallback;
import apm.config.SdkHost;
import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.issue.EventBody;
import papm.util.AesUtil;
import papm.util.JsonUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploaderWrapper {
    public static final String TAG = "Papm.Uploader.Wrapper";

    public static volatile boolean sslParseErrorFound = false;
    public static long maxRetrySeconds = 7 * 24 * 60 * 60L;


    public static void reportEvent(String apmName, EventType eventType, Map<String, String> params) {

        EventBody eventBody = EventBody.EventBodyBuilder.create()
                .setEventId(apmName)
                .setEventType(eventType.name())
                .setOtherData(params)
                .build();

        BaseReportInfo.Builder builder = BaseReportInfo.Builder.create()
                .setMsgType("UPDATE")
                .setTraceId((UUID.randomUUID().toString()).replace("-", ""))
                .setPayload(JsonUtils2.toJson(eventBody));

        BaseReportInfo msg = builder.build();
        String body = JsonUtils2.toJson(msg);
        sendJson(body);
    }


    public static boolean checkSslParseError(String stackTraceForCheck) {
        SdkHost logger = PapmManager.getInstance().getLogger();
        if (logger == null || !logger.isMainProcess()) {
            PapmLog.logVerbose(TAG, "not enable ssl parse error check.");
            return false;
        }

        if (isSslErrorRecorded()) {
            return true;
        }
        if (TextUtils.isEmpty(stackTraceForCheck)) {
            return false;
        }
        String expectParseStackTrace = "CertificateExtensions.parseExtension";
        if (stackTraceForCheck.contains(expectParseStackTrace)) {
            sslParseErrorFound = true;
            PapmManager.getInstance().getPapmPreferences().edit().putLong("papm_sp_ssl_parse_error_time", System.currentTimeMillis()).commit();

            PapmLog.logTrace(TAG, "find ssl parse error!");
            return true;
        }

        return false;
    }

    public static long getRejectUntil(String reportUrl) {
        String rejectUrlSp = PapmManager.getInstance().getPapmPreferences().getString("reject_host_paths", "");
        if (TextUtils.isEmpty(rejectUrlSp)) {
            return -1;
        }

        try {
            JSONObject jo = new JSONObject(rejectUrlSp);

            URL url = new URL(reportUrl);
            String hostPath = url.getHost() + url.getPath();
            return jo.optLong(hostPath, -1);
        } catch (Throwable t) {
            PapmLog.logWarn(TAG, "", t);
        }
        return -1;
    }

    public static boolean isSslErrorRecorded() {
        SdkHost logger = PapmManager.getInstance().getLogger();
        if (logger == null || !logger.isMainProcess()) {
            PapmLog.logVerbose(TAG, "not enable ssl parse error check.");
            return false;
        }

        if (sslParseErrorFound) {
            PapmLog.logTrace(TAG, "ssl parse error happened before.");
            return true;
        }
        long curTimestamp = -1;
        long timestamp = PapmManager.getInstance().getPapmPreferences().getLong("papm_sp_ssl_parse_error_time", curTimestamp);
        if (timestamp <= 0) {
            return false;
        }
        long delayTimestamp = System.currentTimeMillis() - timestamp;
        if (delayTimestamp < 1000 * 60 * 60 * 24) {
            sslParseErrorFound = true;
            PapmLog.logTrace(TAG, "ssl parse error happened before.");
            return true;
        }
        return false;
    }


    public static void sendJson(String jsonPayload) {
        SdkHost logger = PapmManager.getInstance().getLogger();
        if (TextUtils.isEmpty(jsonPayload)) {
            PapmLog.logVerbose(TAG, "json content is empty , return");
            return;
        }

        byte[] data = jsonPayload.getBytes(Charset.forName("UTF-8"));
        HttpURLConnection conn = null;
        OutputStream os = null;

        String reportUrl = logger.getDeviceId(logger.isOffline());
        if (getRejectUntil(reportUrl) > logger.getUptime() / 1000) {
            PapmLog.logVerbose(TAG, "retry time is not yet reached, return");
            return;
        }

        if (isSslErrorRecorded()) {
            reportUrl = downgradeToHttp(reportUrl);
        }
        try {

            PapmLog.logVerbose(TAG, "quickCallUpload url: " + reportUrl + " ,size: " + data.length);

            URL url = new URL(reportUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);

            conn.addRequestProperty("platform", "android");
            conn.addRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.addRequestProperty("User-Agent", logger.getUserAgent());


            conn.connect();

            os = conn.getOutputStream();
            os.write(data);
            int code = conn.getResponseCode();
            PapmLog.logVerbose(TAG, "getResponseCode: " + code);

            if (code == HttpURLConnection.HTTP_OK || code == 512) {
                PapmLog.logVerbose(TAG, "quickCallUpload success");
                if (code == 512) {
                    updateRejectHostPaths(readStream(conn.getErrorStream()));
                }
            } else {
                PapmLog.logVerbose(TAG, "quickCallUpload fail");
            }

            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void quickReportData(@NonNull JSONObject block, @NonNull ResultCallback callback, boolean upLogAsync) {
        SdkHost logger = PapmManager.getInstance().getLogger();
        String encryptedData = "";
        try {
            encryptedData = AesUtil.encrypt(block.toString());
        } catch (OutOfMemoryError error) {

        }
        if (TextUtils.isEmpty(encryptedData)) {
            PapmLog.logVerbose(TAG, "block encrypt is empty error leave");
            return;
        }
        String tag = encryptedData.substring(encryptedData.length() - 20);
        String id = "";
        byte[] data = encryptedData.getBytes(Charset.forName("UTF-8"));
        HttpURLConnection conn = null;
        OutputStream os = null;
        String ua = "";
        String internalNo = "";
        try {

            JSONObject content = block.getJSONObject("content");

            id = (String) content.get("id");
            ua = block.optJSONObject("content").optJSONObject("appBase").optJSONObject("otherData").optString("ua");
            internalNo = block.optJSONObject("content").optJSONObject("appBase").optString("internalNo");
        } catch (JSONException e) {
            PapmLog.logVerbose(TAG, Log.getStackTraceString(e));
        }
        PapmLog.logVerbose(TAG, "quickReportData2Server internalNo: " + internalNo);
        if (TextUtils.isEmpty(ua)) {
            ua = logger.getUserAgent();
        }
        String reportUrl = logger.getSessionKey(upLogAsync);
        if (getRejectUntil(reportUrl) > logger.getUptime() / 1000) {
            PapmLog.logVerbose(TAG, "retry time is not yet reached, return");
            return;
        }
        try {
            String stackTraceForCheck = block.optJSONObject("content").optString("threadBases");
            if (checkSslParseError(stackTraceForCheck)) {
                reportUrl = downgradeToHttp(reportUrl);
            }
        } catch (Exception e) {
            PapmLog.logExceptionDetail(TAG, "check ssl parse error failed!", e);
        }

        try {

            PapmLog.logVerbose(TAG, "quickCallUpload id: " + id + " ,url: " + reportUrl + " ,tag: " + tag + " ,size: " + data.length);

            URL url = new URL(reportUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);

            conn.addRequestProperty("platform", "android");
            conn.addRequestProperty("Content-Type", "text/plain");
            conn.addRequestProperty("User-Agent", ua);
            conn.addRequestProperty("X-Mmr-Id", id);
            conn.addRequestProperty("Data-Length", String.valueOf(data.length));

            conn.connect();

            os = conn.getOutputStream();
            os.write(data);
            int code = conn.getResponseCode();
            String errorData = readStream(conn.getErrorStream());
            PapmLog.logVerbose(TAG, "getResponseCode code: " + code);

            if (code == HttpURLConnection.HTTP_OK || code == 512) {
                PapmLog.logVerbose(TAG, "quickCallUpload id: " + id + " success");
                if (code == 512) {
                    updateRejectHostPaths(errorData);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                PapmLog.logVerbose(TAG, "quickCallUpload id: " + id + " fail");
                if (callback != null) {
                    callback.onFailure(code, errorData);
                }
            }
            conn.disconnect();
        } catch (Throwable t) {
            if (callback != null) {
                callback.onFailure(-1, t.getMessage());
            }
            PapmLog.logExceptionDetail(TAG, "", t);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // Falls back to plain http once an SSL certificate parse failure was seen
    public static String downgradeToHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("https")) {
            return url;
        }
        return url.replaceFirst("https", "http");
    }


    // Stores, per host and path, the uptime in seconds before which uploads are skipped
    public static void updateRejectHostPaths(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(data);
            jo = jo.optJSONObject("reject_host_paths");
            if (jo == null) {
                return;
            }
            Iterator<String> it = jo.keys();
            while (it.hasNext()) {
                String k = it.next();
                long retryTime = jo.optLong(k);
                retryTime = retryTime < maxRetrySeconds ? retryTime : maxRetrySeconds;
                jo.put(k, retryTime + PapmManager.getInstance().getLogger().getUptime() / 1000);
            }
            PapmManager.getInstance().getPapmPreferences().edit().putString("reject_host_paths", jo.toString()).commit();
        } catch (Throwable e) {
            PapmLog.logWarn(TAG, "", e);
        }
    }

    public static String readStream(InputStream is) {
        if (is == null) {
            return "";
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte buff[] = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }
            baos.close();
            is.close();
            byte[] result = baos.toByteArray();
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
