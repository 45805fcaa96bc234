/*
 * Reports whether the app is in the foreground, as Foundation's tools say.
 */
package com.valdanor.kuaituantuan.report;

import app.foundation.Foundation;

public class AppForegroundChecker {
    public static boolean isForeground2() {
        return Foundation.getInstance().getTools().isForeground();
    }
}
