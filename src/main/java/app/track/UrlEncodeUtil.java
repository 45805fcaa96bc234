/*
 * Encodes a value for URLs with UTF-8 URLEncoder unless UrlCharValidator says it is already
 * percent-encoded; such values are logged, reported with the value in a map, and returned
 * unchanged. Null becomes an empty string.
 */
package app.track;

import android.util.Log;

import androidx.annotation.RestrictTo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.log.facade.LogFacade;
import app.report.ReportManager;

/**
 * 安全URL编码工具类
 */
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class UrlEncodeUtil {
    private static final String TAG = "Track.EncodeUtil";

    /**
     * 对字符串做URL编码，已编码的字符串原样返回
     *
     * @param value 原始字符串
     * @return 编码后的字符串
     */
    public static String encodeValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            // 预编码的不再重复编码
            if (!UrlCharValidator.isEncodedValue(value)) {
                // Example: "a b" becomes "a+b" and "a/b" becomes "a%2Fb".
                return URLEncoder.encode(value, "UTF-8");
            } else {
                // Escapes are left as they are so values are not double-encoded, e.g. "a%2Fb"
                // stays as it is.
                LogFacade.logErrorFormat(TAG, "get encoded value %s", value);
                Map<String, String> msg_exist = new HashMap<>();
                msg_exist.put("value", value);
                ReportManager.report(126, msg_exist);
                return value;
            }
        } catch (UnsupportedEncodingException e) {
            LogFacade.logErrorFormat(TAG, "UnsupportedEncodingException e:%s", Log.getStackTraceString(e));
            return UrlCharValidator.isEncodedValue(value) ? URLEncoder.encode(value) : value;
        } catch (IllegalArgumentException e) {
            LogFacade.logErrorFormat(TAG, "IllegalArgumentException e:%s", Log.getStackTraceString(e));
            // This fallback uses the single-argument encode, which applies the platform default
            // charset.
            return URLEncoder.encode(value);
        }
    }
}
