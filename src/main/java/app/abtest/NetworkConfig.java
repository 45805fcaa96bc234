/*
 * Reads network host settings from RemoteConfig, using built-in defaults when the keys are absent;
 * the remote web host default depends on whether the app targets the test server.
 */
package app.abtest;

import com.valdanor.pinduoduo.arch.config.RemoteConfig;

import app.info.KttAppInfo;

public class NetworkConfig {

    public static String[] getAllowedWebHosts() {
        String whitelist = RemoteConfig.getInstance().getString("ktt_network_config.allow_remote_web_host", "staging.shop.example,www.mall.example,h5.teamorder.example,assets.cdnhost.example,beian.miit.gov.cn");
        // Splits on commas with no trimming, so spaces around a comma stay part of the host
        // string.
        return whitelist.split(",");
    }

    public static String getRemoteWebHost() {
        return RemoteConfig.getInstance().getString("ktt_network_config.remote_web_host", KttAppInfo.isTestServer() ? "staging.shop.example" : "h5.teamorder.example");
    }

}
