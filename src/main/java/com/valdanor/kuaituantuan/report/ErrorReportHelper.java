package com.valdanor.kuaituantuan.report;

import app.registry.ServiceLocator;

public class ErrorReportHelper {
    /**
     * Sets the home API from ServiceLocator while the reporter is constructed.
     */
    public static void reportErrorEvent(HomeReporter homeReporter) {
        homeReporter.homeApi = ServiceLocator.getHomeApi();
    }
}
