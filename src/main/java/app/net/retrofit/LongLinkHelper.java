/*
 * Decides whether an OkHttp request may use the Titan long-link channel, and sends requests
 * through it. Shared static state holds the allowed host list, loaded by loadConfig or lazily on
 * first check, and two switches that force plain HTTP.
 */
package app.net.retrofit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.api.TitanApiCallBack;
import com.valdanor.basiccomponent.titan.api.TitanApiRequest;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.kuaituantuan.network.NetworkConfigHelper;

import app.info.KttAppInfo;

import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.MultipartBody;

public class LongLinkHelper {
    public static int MAX_BODY_SIZE = 20 * 1024;
    public static List<String> longLinkHosts;
    /**
     * Set from KttAppInfo.isForceHttp in loadConfig. A true value makes isSupportLongLink return
     * false.
     */
    public static boolean abTestLongLinkEnabled;
    /**
     * Runtime switch set through setAlwaysHttpByAbtest. A true value sends every request over
     * plain HTTP.
     */
    public static boolean alwaysHttp;

    public static void loadConfig() {
        longLinkHosts = HttpConfig.getHostList();
        // ABTest 长链接开关设置
        abTestLongLinkEnabled = KttAppInfo.isForceHttp();
    }

    /**
     * Returns false when HTTP is forced, the body is multipart, the method is neither GET nor POST, or
     * the host is not in the list.
     */
    public static boolean isSupportLongLink(@NonNull Request request) {
        if (alwaysHttp || abTestLongLinkEnabled || request == null || TextUtils.isEmpty(request.url().toString())) {
            return false;
        }
        if (request.body() instanceof MultipartBody) {
            return false;
        }
        //长链接目前只支持 get post 非其他方法
        String method = request.method();
        if (!"get".equalsIgnoreCase(method)
                && !"post".equalsIgnoreCase(method)) {
            return false;
        }
        // The host is lowercased before lookup, so only lowercase list entries can match.
        String urlHost = request.url().host().toLowerCase();
        if (TextUtils.isEmpty(urlHost)) {
            return false;
        }
        // Loads the host list here if loadConfig never ran.
        if (longLinkHosts == null) {
            longLinkHosts = HttpConfig.getHostList();
        }
        boolean res = longLinkHosts.contains(urlHost);
        PLog.i("LongLinkHelper", "isSupportLongLink, urlHost:%s, res:%b", urlHost, res);
        return res;
    }

    public static void setAlwaysHttpByAbtest(boolean isEnabled){
        PLog.i("LongLinkHelper", "setIsAlwaysHttpByAbtest, %b", isEnabled);
        alwaysHttp = isEnabled;
    }

    public static void sendTitanRequest(String url, String method, String requestContent,
                                        Map<String, String> headers, TitanApiCallBack callBack){
        TitanApiRequest.Builder builder = TitanApiRequest.with();
        // Flattens the single-value header map into the multi-value form Titan expects.
        builder.url(url).headers(NetworkConfigHelper.toMultiValueMap(headers));
        // Any method other than GET is sent as POST with requestContent. isSupportLongLink lets
        // through only GET and POST.
        if ("get".equalsIgnoreCase(method)) {
            builder.get();
        } else {
            builder.post(requestContent);
        }
        Titan.startApi(builder.build(), callBack);
    }
}
