package com.valdanor.pinduoduo.event.delegate;

import com.valdanor.pinduoduo.event.config.EventDomainConfig;
import com.valdanor.pinduoduo.event.config.EventGeneralConfig;
import com.valdanor.pinduoduo.event.entity.Event;

import java.util.Map;

/**
 * 接入方为事件上报提供的配置、地址、公共参数与签名。
 */
public interface EventDelegateImpl {
    void prepareEnvironment();

    EventDomainConfig getDomainConfig(String domain);

    EventGeneralConfig getGeneralConfig();

    String getUrlWithEvent(Event event);

    String getRewriteUrl(String url, Event event);

    int getPriorityWithEvent(String url, Event event);

    int getImportanceOfEvent(Event event);

    void willPublishEvent(String url, int priority, Event event);

    Map<String, String> getCommonParamsWithEvent(String url, Event event);

    Map<String, String> getSignatureWithEvent(String url, String body, String timestamp);
}
