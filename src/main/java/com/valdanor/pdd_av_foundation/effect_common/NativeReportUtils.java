/*
 * Turns packed JSON from native code into metric reports. The PMM and CMT entry points share
 * doReport, which runs on an IO executor thread, splits the JSON into tag, string, float and long
 * maps, and hands all four maps to the chosen reporter.
 */
package com.valdanor.pdd_av_foundation.effect_common;

import androidx.annotation.Keep;

import com.valdanor.pinduoduo.effect.e_component.thread.THREAD_TYPE;

import app.effect2.Foundations;

import app.goku.ExceptionReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import effect.component.ComponentKeys;

@Keep
public class NativeReportUtils {
    private static final String TAG = ComponentKeys.componentKey("NativeReportUtils");

    /**
     * pmmFromNative and cmtFromNative differ only in the isPmm flag, which picks the PMM or the
     * CMT reporter at the end of doReport.
     */
    private static void pmmFromNative(int type, String packedDataJson) {
        doReport(true, type, packedDataJson);
    }

    private static void cmtFromNative(int type, String packedDataJson) {
        doReport(false, type, packedDataJson);
    }

    /**
     * Runs asynchronously, so the caller returns before any parsing. Each sub-object is optional:
     * a missing one leaves its map empty, and the report is still sent with all four maps.
     */
    private static void doReport(boolean isPmm, int type, String packedDataJson) {
        ExceptionReporter.runOnExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(packedDataJson);

                    // Values are read with getString, which in org.json converts numbers to their
                    // string form, so tag and string entries accept JSON strings or numbers.
                    JSONObject tagObject = jsonObject.optJSONObject("cmt_tag");
                    Map<String, String> tagsMap = new HashMap<>();
                    Map<String, Long> longMap = new HashMap<>();
                    Map<String, String> stringMap = new HashMap<>();
                    Map<String, Float> floatMap = new HashMap<>();
                    if (tagObject != null) {
                        Iterator<String> it = tagObject.keys();
                        while (it != null && it.hasNext()) {
                            String key = it.next();
                            tagsMap.put(key, tagObject.getString(key));
                        }
                        Foundations.foundation().LOG().i(TAG, "doReport tagsMap:" + tagsMap);
                    }

                    JSONObject stringObject = jsonObject.optJSONObject("cmt_dat_str");
                    if (stringObject != null) {
                        Iterator<String> it = stringObject.keys();
                        while (it != null && it.hasNext()) {
                            String key = it.next();
                            stringMap.put(key, stringObject.getString(key));
                        }
                        Foundations.foundation().LOG().i(TAG, "doReport stringMap:" + stringMap);
                    }

                    JSONObject floatObject = jsonObject.optJSONObject("cmt_data_f");
                    if (floatObject != null) {
                        Iterator<String> it = floatObject.keys();
                        while (it != null && it.hasNext()) {
                            String key = it.next();
                            // Each float entry is parsed on its own, and a bad value is reported
                            // and skipped without stopping the loop, so {"a":"1.5","b":"x"} gives
                            // {a=1.5}.
                            try {
                                floatMap.put(key, Float.parseFloat(floatObject.getString(key)));
                            } catch (Exception e) {
                                ExceptionReporter.getInstance().report(e);
                            }
                        }
                        Foundations.foundation().LOG().i(TAG, "doReport floatMap:" + floatMap);
                    }

                    JSONObject longObject = jsonObject.optJSONObject("cmt_data_i");
                    if (longObject != null) {
                        Iterator<String> it = longObject.keys();
                        while (it != null && it.hasNext()) {
                            String key = it.next();
                            try {
                                // Handled per entry like the floats. Long.parseLong rejects
                                // decimals, so "12" is kept while "12.0" is reported and dropped.
                                longMap.put(key, Long.parseLong(longObject.getString(key)));
                            } catch (Exception e) {
                                ExceptionReporter.getInstance().report(e);
                            }
                        }
                        Foundations.foundation().LOG().i(TAG, "doReport longMap:" + longMap);
                    }
                    if (isPmm) {
                        Foundations.foundation().PMM().report(type, tagsMap, stringMap, floatMap, longMap);
                    } else {
                        Foundations.foundation().CMT().report(type, tagsMap, stringMap, floatMap, longMap);
                    }
                } catch (JSONException e) {
                    // A top-level body that does not parse, or a failing getString in the tag or
                    // string loops, ends here: the error is reported with TAG and no metric is
                    // sent.
                    ExceptionReporter.getInstance().reportWithTag(e, TAG);
                }
            }
        }, TAG, THREAD_TYPE.IO);
    }
}
