/*
 * Builds effect API URLs by asking the platform service from EffectServiceManager for its
 * configured endpoints.
 */
package effect.service;

import app.effectservice.EffectTagUtils;
import app.effectservice.OmsConfigUtils;

public class EffectServiceUrls {
    public static final String TAG = EffectTagUtils.withEffectPrefix("EffectServiceHttpConstant");

    public static String getResourceUrl() {
        // With no configured path, the service's unauthenticated resource URL is used; otherwise
        // the path is appended to the service's API domain.
        if (OmsConfigUtils.getConfigUrl() == null) {
            return EffectServiceManager.getInstance().getService().getApiEffectResourceUrlWithoutAuth();
        }
        return EffectServiceManager.getInstance().getService().getApiDomain() + OmsConfigUtils.getConfigUrl();
    }

    public static String getWhiteListUrl() {
        return EffectServiceManager.getInstance().getService().getApi240WhiteListUrl();
    }

    public static String getTabListUrl() {
        return EffectServiceManager.getInstance().getService().getApiEffectTabListUrl();
    }
}
