/*
 * Gives WxUtils the IWXAPI from ServiceLocator, then calls WxUtils.prepare.
 */
package com.valdanor.pinduoduo.tiny.share.utils;

import app.registry.ServiceLocator;

public class ShareInit {
    public static void init() {
        WxUtils.wxApi = ServiceLocator.getWxApi();
        WxUtils.prepare();
    }
}
