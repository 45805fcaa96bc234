package com.valdanor.kuaituantuan.report;

import app.registry.ServiceLocator;

public class ErrorReportHelper {
    /**
     * Sets the home API from ServiceLocator before runInit is called.
     */
    public static void reportErrorEvent(HomeReporter homeReporter) {
        HomeReporter.setHomeApi(homeReporter, ServiceLocator.getHomeApi());
        HomeReporter.runInit(homeReporter);
    }
}
