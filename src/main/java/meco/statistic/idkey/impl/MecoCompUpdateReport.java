/*
 * Reports update and storage events for the core component as key-value entries under id 11040.
 * Each method builds a new tag map whose "type" tag names the event and adds "is_fake" and "msg"
 * where given. The map is sent through IDKeyReport.reportKv, and only the time-cost event carries
 * a long field.
 */
package meco.statistic.idkey.impl;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import meco.statistic.idkey.IDKeyReport;

public class MecoCompUpdateReport {

    private static final IDKeyReport report = new IDKeyReport(11040);

    public static void tackMecoStorage(@Nullable String msg) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", "meco_core_storage");
        // HashMap accepts null values, so a null msg is stored under "msg" rather than left out.
        tags.put("msg", msg);
        report.reportKv(tags, null);
    }

    public static void tackMecoUpdateMoveComp(boolean isFake, @Nullable String msg) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", "meco_core_update_move");
        // The boolean is sent as the string "true" or "false".
        tags.put("is_fake", String.valueOf(isFake));
        tags.put("msg", msg);
        report.reportKv(tags, null);
    }

    /**
     * Here the type tag comes from the caller and may be null. For example, timeCost 350 with type
     * "x" sends tags {type=x} and long fields {time_cost=350}.
     */
    public static void tackMecoUpdateTimeCost(long timeCost, @Nullable String type) {
        Map<String, String> tags = new HashMap<>();
        Map<String, Long> longs = new HashMap<>();
        tags.put("type", type);
        longs.put("time_cost", timeCost);
        report.reportKv(tags, longs);
    }

    public static void trackMecoRCVDUpdate(boolean isFake) {
        Map<String, String> tags = new HashMap<>();
        tags.put("is_fake", String.valueOf(isFake));
        tags.put("type", "meco_rcvd_update");
        report.reportKv(tags, null);
    }

    public static void trackMecoUpdateFailed(boolean isFake, @Nullable String msg) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", "meco_core_update_failed");
        tags.put("is_fake", String.valueOf(isFake));
        tags.put("msg", msg);
        report.reportKv(tags, null);
    }

    public static void trackMecoUpdateSuccess(boolean isFake) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", "meco_core_update_success");
        tags.put("is_fake", String.valueOf(isFake));
        report.reportKv(tags, null);
    }
}
