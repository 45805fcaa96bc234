/*
 * Turns native Titan task reports into calls on the app's net-log sink, with one static method per
 * kind of traffic: API requests, connection events and timings, inner messages, pings and pushes.
 * Each method first fetches the sink from TitanNetLogger and does nothing when none is installed.
 * It then filters the report by its flags or tags and reads from its three maps: fields, numeric
 * values and tags. Missing text entries become an empty string, and missing sizes or timings
 * become -1 (0 for ping and push traffic). Inner reports also consult NetLogRecordConfig to drop
 * listed message names.
 */
package com.valdanor.basiccomponent.titan.service;

import android.text.TextUtils;

import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanTaskReportStructure;
import com.valdanor.basiccomponent.titan.util.TitanNetLogger;
import com.valdanor.basiccomponent.titan.util.TitanNetLogger.ITitanNetLog;
import com.valdanor.core.log.Logger;

import java.util.HashMap;

public class NetLogRecordUtils {
    private static final String TAG = "NetLog.TitanRecordUtil";
    /**
     * Value of the "t_hassend" field that marks a request as sent; only such reports reach the
     * sink.
     */
    private static final String TITANSUCCESS = "1";

    /**
     * titan api flux
     */
    public static void recordTitanApiInfo(boolean isInner, TitanTaskReportStructure titanTaskReportStructure) {
        ITitanNetLog iTitanNetLog = TitanNetLogger.getITitanNetLog();
        // Only non-inner reports are handled here, and recordTitanInnerInfo handles only inner
        // ones. Passing the same flag and report to both therefore records it through at most one
        // of them.
        if (iTitanNetLog != null && !isInner) {
            // All three maps are read below, so a report missing any of them is dropped rather
            // than partly recorded.
            if (titanTaskReportStructure == null
                    || titanTaskReportStructure.fileds == null
                    || titanTaskReportStructure.values == null
                    || titanTaskReportStructure.tags == null) {
                return;
            }

            // When "t_hassend" is absent or holds any value other than "1", the report is only
            // logged and not sent to the sink.
            if (TITANSUCCESS.equals(titanTaskReportStructure.fileds.get("t_hassend"))) {
                String url = titanTaskReportStructure.fileds.get("t_url") == null ? "" : titanTaskReportStructure.fileds.get("t_url");
                // Arguments go in the order url, send size, receive size, total and report code.
                // For example, tv_sendsize 120 with no tv_recvsize entry gives 120 and -1.
                iTitanNetLog.recordTitanApiInfo(url,
                        titanTaskReportStructure.values.get("tv_sendsize") == null ? -1 : titanTaskReportStructure.values.get("tv_sendsize"),
                        titanTaskReportStructure.values.get("tv_recvsize") == null ? -1 : titanTaskReportStructure.values.get("tv_recvsize"),
                        titanTaskReportStructure.values.get("tv_total") == null ? -1 : titanTaskReportStructure.values.get("tv_total"),
                        titanTaskReportStructure.tags.get("t_report_code") == null ? "" : titanTaskReportStructure.tags.get("t_report_code"));
                Logger.d(TAG, "titan api: " + url);
            } else {
                Logger.d(TAG, "titan api failed, use short");
            }

        }
    }

    public static void recordTitanConnect(int connectStatus) {
        ITitanNetLog iTitanNetLog = TitanNetLogger.getITitanNetLog();
        if (iTitanNetLog != null) {
            // Only status 3 produces a connect event; every other status is ignored here.
            if (connectStatus == 3) {
                iTitanNetLog.recordTitanConnect();
                Logger.d(TAG, "titan connecting");
            }
        }
    }

    public static void recordTitanConnectInfo(int connectStatus, TitanTaskReportStructure titanTaskReportStructure) {
        ITitanNetLog iTitanNetLog = TitanNetLogger.getITitanNetLog();
        if (iTitanNetLog != null) {
            if (connectStatus == 1 && titanTaskReportStructure != null) {
                String url = (titanTaskReportStructure.fileds != null && titanTaskReportStructure.fileds.get("t_url") != null)
                        ? titanTaskReportStructure.fileds.get("t_url") : "";
                // Timings are reported only when the "t_code" tag equals "0"; any other code, or a
                // missing tag, records nothing.
                if (titanTaskReportStructure.tags != null && titanTaskReportStructure.tags.get("t_code") != null && "0".equals(titanTaskReportStructure.tags.get("t_code"))) {
                    Logger.d(TAG, "titan connect api: " + url);
                    // Both values start at 0, so a report without a values map sends 0 for each.
                    // With a map, a missing entry becomes -1 instead: values {tv_dns: 15} give dns
                    // 15 and conn -1.
                    long dns = 0;
                    long conn = 0;
                    if (titanTaskReportStructure.values != null) {
                        dns = (titanTaskReportStructure.values.get("tv_dns") == null) ? -1 : titanTaskReportStructure.values.get("tv_dns");
                        conn = titanTaskReportStructure.values.get("tv_tcp") != null ? titanTaskReportStructure.values.get("tv_tcp") : -1;
                    }

                    iTitanNetLog.recordTitanConnectInfo(dns, conn, url);
                }
            }
        }
    }

    /**
     * inner
     */
    public static void recordTitanInnerInfo(boolean isInner, TitanTaskReportStructure titanTaskReportStructure) {
        ITitanNetLog iTitanNetLog = TitanNetLogger.getITitanNetLog();
        if (iTitanNetLog != null && isInner) {
            if (titanTaskReportStructure != null && titanTaskReportStructure.fileds != null && titanTaskReportStructure.values != null) {

                String url = titanTaskReportStructure.fileds.get("t_url") == null ? "" : titanTaskReportStructure.fileds.get("t_url");
                boolean needRecord = true;
                // The lookup is an exact match against the configured names and uses the bare url,
                // before any scene prefix is added.
                if (NetLogRecordConfig.getInstance().getProcessInnerSet().contains(url)) {
                    needRecord = false;
                }

                if (needRecord) {
                    if (titanTaskReportStructure.fileds.get("ps_scene") != null) {
                        // The scene is prefixed to the url, so scene "home" and url "Ping" give
                        // "home/Ping".
                        url = titanTaskReportStructure.fileds.get("ps_scene") + "/" + url;
                    }

                    iTitanNetLog.recordTitanInnerInfo(url,
                            titanTaskReportStructure.values.get("tv_sendsize") == null ? -1 : titanTaskReportStructure.values.get("tv_sendsize"),
                            titanTaskReportStructure.values.get("tv_recvsize") == null ? -1 : titanTaskReportStructure.values.get("tv_recvsize"),
                            titanTaskReportStructure.values.get("tv_total") == null ? -1 : titanTaskReportStructure.values.get("tv_total"));
                    Logger.d(TAG, "titan inner: " + url);
                } else {
                    Logger.d(TAG, "titan inner skip: " + url);
                }

            }
        }
    }

    /**
     * ping
     */
    public static void recordTitanPing(int command, TitanTaskReportStructure titanTaskReportStructure) {
        ITitanNetLog iTitanNetLog = TitanNetLogger.getITitanNetLog();
        if (iTitanNetLog != null) {
            // Both the command argument and the "t_cmd" tag must be 6; a missing tags map ends the
            // call.
            if (command == 6 && titanTaskReportStructure != null) {
                HashMap<String, String> tags = titanTaskReportStructure.tags;
                if (tags == null) {
                    return;
                }
                String cmd = tags.get("t_cmd");
                if (!TextUtils.equals(cmd, "6")) {
                    return;
                }
                // Traffic stays 0 when there is no values map or no "tv_size" key.
                long traffic = 0;
                HashMap<String, Long> values = titanTaskReportStructure.values;
                if (values != null && values.containsKey("tv_size")) {
                    traffic = values.get("tv_size");
                }
                Logger.d(TAG, "titan ping, traffic:" + traffic);
                iTitanNetLog.recordTitanPing(traffic);
            }
        }
    }

    /**
     * push
     */
    public static void recordTitanPush(int command, TitanTaskReportStructure titanTaskReportStructure) {
        ITitanNetLog iTitanNetLog = TitanNetLogger.getITitanNetLog();
        if (iTitanNetLog == null || titanTaskReportStructure == null) {
            return;
        }
        // Only commands 12 and 6 can produce a push record, and for each one certain tag values
        // mark the report to be skipped.
        if (command != 12 && command != 6) {
            return;
        }
        boolean needRecord = true;
        if (command == 12) {
            HashMap<String, String> tags = titanTaskReportStructure.tags;
            if (tags != null) {
                String titanCmd = tags.get("t_command");
                // Command 12 reports whose "t_command" is one of these three sync kinds are
                // skipped.
                if ("sync".equals(titanCmd) || "sync_item".equals(titanCmd) || "sync_http".equals(titanCmd)) {
                    Logger.d(TAG, "titan push skip, t_command: " + titanCmd);
                    needRecord = false;
                }
            }
        } else if (command == 6) {
            HashMap<String, String> tags = titanTaskReportStructure.tags;
            if (tags != null) {
                String cmd = tags.get("t_cmd");
                // Command 6 reports with "t_cmd" 2 or 6 are skipped here. A "t_cmd" of 6 is the
                // case recordTitanPing records, so such a report counts as a ping and not also as
                // a push.
                if (TextUtils.equals(cmd, "2") || TextUtils.equals(cmd, "6")) {
                    Logger.d(TAG, "titan push skip, t_cmd: " + cmd);
                    needRecord = false;
                }
            }
        }

        if (needRecord) {
            HashMap<String, String> fileds = titanTaskReportStructure.fileds;
            // The record needs the fields map for the scene, and a missing tags map also stops it.
            if (fileds == null || titanTaskReportStructure.tags == null) {
                return;
            }
            String scene = fileds.get("ps_scene");
            // A null or empty scene ends the call, so every push sent to the sink carries a
            // non-empty scene.
            if (TextUtils.isEmpty(scene)) {
                Logger.d(TAG, "titan push skip, scene is empty");
                return;
            }

            long traffic = 0;
            HashMap<String, Long> values = titanTaskReportStructure.values;
            if (values != null && values.containsKey("tv_size")) {
                traffic = values.get("tv_size");
            }
            Logger.d(TAG, "titan push , scene: " + scene + "traffic:" + traffic);
            iTitanNetLog.recordTitanPush(scene, traffic);
        }

    }

}
