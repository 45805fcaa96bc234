/*
 * Supplies the event reporting library with its endpoint and per-event parameters. Every event
 * goes to the single URL from HttpConfig with priority 0. URL rewriting, importance and the
 * pre-publish hook are delegated to EventDelegateHelper with this delegate, while domain config,
 * general config and signature all return null. getCommonParamsWithEvent builds a fresh map of
 * app, device and login fields on each call.
 */
package com.valdanor.kuaituantuan.report.eventtracker;

import android.os.Build;

import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;
import com.valdanor.pinduoduo.event.config.EventDomainConfig;
import com.valdanor.pinduoduo.event.config.EventGeneralConfig;
import com.valdanor.pinduoduo.event.delegate.EventDelegateImpl;
import com.valdanor.pinduoduo.event.entity.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;
import event.helper.EventDelegateHelper;
import network.utils.NetworkUtils2;

public class KttEventDelegate implements EventDelegateImpl {
    @Override
    public void prepareEnvironment() {
        EventDelegateHelper.prepare(this);
    }

    @Override
    public EventDomainConfig getDomainConfig(String domain) {
        return null;
    }

    @Override
    public EventGeneralConfig getGeneralConfig() {
        return null;
    }

    @Override
    public String getUrlWithEvent(Event event) {
        return HttpConfig.getEventUrl();
    }

    @Override
    public String getRewriteUrl(String url, Event event) {
        return EventDelegateHelper.rewriteUrl(this, url, event);
    }

    @Override
    public int getPriorityWithEvent(String url, Event event) {
        return 0;
    }

    @Override
    public int getImportanceOfEvent(Event event) {
        return EventDelegateHelper.importanceOf(this, event);
    }

    @Override
    public void willPublishEvent(String url, int priority, Event event) {
        EventDelegateHelper.onWillPublish(this, url, priority, event);
    }

    @Override
    public Map<String, String> getCommonParamsWithEvent(String url, Event event) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("app_version", AppBuildInfo2.versionName);
        hashMap.put("biz_app", "ktt");
        hashMap.put("install_token", KttAppInfo.getInstallToken());
        hashMap.put("internal_version", AppBuildInfo2.buildNumber);
        // Each call gets a new random UUID with its hyphens removed, leaving 32 hex characters.
        hashMap.put("log_id", UUID.randomUUID().toString().replaceAll("-", ""));
        hashMap.put("manufacture", Build.MANUFACTURER);
        hashMap.put("model", Build.MODEL);
        // This is the raw numeric net type as text, e.g. "4", not the label such as "4G" that
        // AppInfoReporter derives from the same code.
        hashMap.put("network", "" + NetworkUtils2.getStatisticsNetType());
        hashMap.put("platform", "Android");
        // The value is whatever TimeStamp.getRealLocalTime() yields through toString at the moment
        // the map is built.
        hashMap.put("time", TimeStamp.getRealLocalTime().toString());
        hashMap.put("uin", LoginSession.getUin());
        hashMap.put("user_id", LoginSession.getUserId());
        hashMap.put("pdd_id", KttAppInfo.getPddId());
        return hashMap;
    }

    @Override
    public Map<String, String> getSignatureWithEvent(String url, String body, String timestamp) {
        return null;
    }
}
