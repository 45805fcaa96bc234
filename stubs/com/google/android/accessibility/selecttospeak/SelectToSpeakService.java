// Stands in for the accessibility service that is declared under the name of Google's Select to
// Speak service (com.google.android.accessibility.selecttospeak): in this build it is the WeChat
// automation service, WxAccessibilityService, under that name.
package com.google.android.accessibility.selecttospeak;

import com.valdanor.kuaituantuan.wx_automator.WxAccessibilityService;

public class SelectToSpeakService extends WxAccessibilityService {

    /**
     * Whether the system has bound this service (the user switched it on and it is running).
     */
    public static boolean isRunning() {
        return WxAccessibilityService.getConnected();
    }
}
