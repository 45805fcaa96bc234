package com.valdanor.kuaituantuan.webview;

import java.util.Map;

/**
 * <p>
 * Host to describe page info.
 * </p>
 */
public interface PageInfoHost {
    Map<String, Object> getBizInfo();

    String getPageSn();
}
