/*
 * Picks the API host from the server environment. Test or Htj environments get the testing host,
 * stage gets the staging host, and anything else gets the production host. Only the production
 * result is cached in baseUrl.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.melvetor.android.common.build.ServerEnv;
import com.melvetor.android.common.build.ServerEnvAccessor;
import com.valdanor.pinduoduo.bridge.HtjBridge;

public class ApiHost {
    public static String baseUrl;

    public static String getBaseUrl(Context context) {
        // A value already in baseUrl, whether cached or assigned from outside, is returned before
        // any environment check, so a later environment change is not seen.
        if (baseUrl != null) {
            return baseUrl;
        }
        if (ServerEnvAccessor.getServerEnv() == ServerEnv.TEST || HtjBridge.isHtjEnv()) {
            return "https://apiv2.testing.example";
        } else if (HtjBridge.isStageEnv()) {
            return "https://api-staging.service.example";
        } else {
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = resolveBaseUrl();
            }
            return baseUrl;
        }
    }

    public static String resolveBaseUrl() {
        if (ServerEnvAccessor.getServerEnv() == ServerEnv.TEST || HtjBridge.isHtjEnv()) {
            return "https://apiv2.testing.example";
        } else if (HtjBridge.isStageEnv()) {
            return "https://api-staging.service.example";
        } else {
            return "https://api.service.example";
        }
    }
}
