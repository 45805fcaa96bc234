/*
 * Builds the default HTTP headers for requests: JSON content type, a fixed Referer, an optional
 * token and latitude, an ETag id, and an X-PDD-QUERIES string joined from screen size, network
 * category and device details. The screen and device parts are built once and cached in static
 * fields, while the network category is read fresh on every call.
 */
package request;

import android.os.Build;
import android.text.TextUtils;

import appinfo.AliyunIpChecker;
import appinfo.AppInfo;

import com.valdanor.pinduoduo.tiny.common.utils.DisplayUtils;
import com.valdanor.pinduoduo.tiny.common.utils.NetStatusUtil2;

import java.net.URLEncoder;
import java.util.HashMap;

public class RequestHeaders
{

    public static String screenParams;
    public static String deviceParams;

    public static String buildDeviceParams() {
        if (deviceParams == null) {
            // Only brand and model are URL-encoded; the OS release and app version are appended as
            // they are, and pl is always 2.
            deviceParams = "&" + "brand=" + URLEncoder.encode(Build.BRAND) + "&"
                    + "model=" + URLEncoder.encode(Build.MODEL) + "&"
                    + "osv" + "=" + Build.VERSION.RELEASE + "&"
                    + "appv" + "=" + AppInfo.getAppVersion() + "&"
                    + "pl" + "=" + 2;
        }
        return deviceParams;
    }

    public static HashMap<String, String> buildHeaders(boolean ali) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json;charset=UTF-8");
        params.put("Referer", "Android");

        if (ali) {
            String accessToken = AliyunIpChecker.getInstance().getUserInfo().getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                params.put("AccessToken", accessToken);
            }

            String lat = AliyunIpChecker.getInstance().getUserInfo().getLat();
            if (!TextUtils.isEmpty(lat)) {
                params.put("lat", lat);
            }
        }

        params.put("ETag", AliyunIpChecker.getInstance().getPddId());

        // Any exception while building the query string is swallowed, so the header is left out
        // rather than the whole map failing.
        try {
            String x_pdd_queries = buildQueryParams();
            params.put("X-PDD-QUERIES", x_pdd_queries);
        } catch (Exception ignored) {

        }
        return params;
    }

    public static String buildScreenParams() {
        if (screenParams == null) {
            // Ends with "net=" so buildQueryParams can append the current network category right
            // after it, followed by the "&"-prefixed device part.
            screenParams = "width=" + DisplayUtils.getScreenWidth() + "&"
                    + "height=" + DisplayUtils.getScreenHeight() + "&"
                    + "net=";
        }
        return screenParams;
    }

    public static String buildQueryParams() {
        return buildScreenParams() + NetStatusUtil2.getNetworkCategory() + buildDeviceParams();
    }

    public static HashMap<String, String> getDefaultHeaders() {
        return RequestHeaders.buildHeaders(true);
    }
}
