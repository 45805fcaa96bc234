/*
 * Fills MiniProgramJumper's WeChat API handle from ServiceLocator, then runs its initialize step.
 */
package com.valdanor.pinduoduo.tiny.share;

import app.registry.ServiceLocator;

public class ShareInitializer {
    public static void init() {
        MiniProgramJumper.wxApi = ServiceLocator.getWxApi();
        MiniProgramJumper.initialize();
    }
}
