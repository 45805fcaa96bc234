/*
 * Reports component verification failures as PMM events under id 90217. Each public method sends
 * one fixed numeric type code.
 */
package meco.statistic.idkey.impl;

import java.util.HashMap;
import java.util.Map;

import meco.statistic.idkey.IDKeyReport;

public class ComponentVerifyReport {
    /**
     * Shared by all methods and created once when the class is loaded.
     */
    private static final IDKeyReport report = new IDKeyReport(90217);

    /**
     * Builds a fresh tag map holding only the type as a string. For example, apkMd5Failed sends
     * tags {type=5} with no string or long fields.
     */
    private static void reportPMM(int type) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", String.valueOf(type));
        report.reportPMM(tags, null, null);
    }

    public static void apiLevelFailed() {
        reportPMM(2);
    }

    public static void apkMd5Failed() {
        reportPMM(5);
    }

    public static void apkSizeFailed() {
        reportPMM(3);
    }

    public static void configIOFailed() {
        reportPMM(1);
    }

    public static void fallbackSoftLink() {
        reportPMM(10);
    }

    public static void mecoSDKVersionIncompatible() {
        reportPMM(9);
    }

    public static void soMd5Failed() {
        reportPMM(4);
    }

    public static void verifyFullMd5Failed() {
        reportPMM(7);
    }

    public static void verifySignatureFailed() {
        reportPMM(8);
    }

    public static void versionBelowSupport() {
        reportPMM(6);
    }
}
