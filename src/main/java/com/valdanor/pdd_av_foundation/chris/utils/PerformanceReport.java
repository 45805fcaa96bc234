/*
 * Accumulates per-frame timings (render, total effect, face, gesture, segment) along with feature
 * switches. On j() it turns them into averages and a preview fps, reports them as float metrics
 * plus string tags, logs them sorted by key and resets. Callers feed samples through a() to e(),
 * count frames with o(), mark the first frame time with r() and the latest with l(). j() reports
 * nothing until more than 20 frames, 20 render samples and 20 effect samples have been collected.
 * Only the two maps are concurrent; the counters and totals are plain fields.
 */
package com.valdanor.pdd_av_foundation.chris.utils;

import android.os.SystemClock;

import com.valdanor.effect_core_api.EffectReportManager;

import ext.lib.core.log.MediaLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class PerformanceReport {

    /**
     * A value of 0 means no start has been recorded. r() sets it only while it is 0, so it keeps
     * the first call's time until reset().
     */
    private long startTime = 0;
    private long endTime = 0;
    private int frameCount = 0;

    // 人脸检测平均耗时
    private float faceDetectTotal = 0;
    private int faceDetectCount = 0;

    // 手势检测平均耗时
    private float gestureDetectTotal = 0;
    private int gestureDetectCount = 0;

    // 图像分割平均耗时
    private float segmentTotal = 0;
    private int segmentCount = 0;

    // effect 总平均耗时
    private float effectTotalTime = 0;
    private int effectTotalCount = 0;

    // 渲染平均耗时
    private float renderTotalTime = 0;
    private int renderCount = 0;

    /**
     * Nothing in this class changes this field, so e_is_recording is always reported as "true".
     */
    private String isRecording = "true";

    /**
     * Float metrics sent with each report. Every key starts at 0, and reset() restores the same
     * keys and values.
     */
    private Map<String, Float> floatValues = new ConcurrentHashMap<String, Float>(){{
        put("scene", 0f);
        put("face_detect_scenario", 0f);
        put("preview_fps", 0f);
        put("effect_total_time", 0f);
        put("effect_render_time", 0f);
        put("face_detect_enable", 0f);
        put("face_detect_time", 0f);
        put("gesture_detect_enable", 0f);
        put("gesture_detect_time", 0f);
        put("segment_enable", 0f);
        put("segment_time", 0f);
    }};

    /**
     * Tags start as "empty", but j() overwrites all six of them before reporting.
     */
    private Map<String, String> tagValues = new ConcurrentHashMap<String, String>(){{
        put("e_scene", "empty");
        put("e_face_detect_scenario", "empty");
        put("e_face_detect_enable", "empty");
        put("e_gesture_detect_enable", "empty");
        put("e_segment_enable", "empty");
        put("e_is_recording", "empty");
    }};

    private void reset() {
        floatValues.put("scene", 0f);
        floatValues.put("face_detect_scenario", 0f);
        floatValues.put("preview_fps", 0f);
        floatValues.put("effect_total_time", 0f);
        floatValues.put("effect_render_time", 0f);
        floatValues.put("face_detect_enable", 0f);
        floatValues.put("face_detect_time", 0f);
        floatValues.put("gesture_detect_enable", 0f);
        floatValues.put("gesture_detect_time", 0f);
        floatValues.put("segment_enable", 0f);
        floatValues.put("segment_time", 0f);

        tagValues.put("e_scene", "empty");
        tagValues.put("e_face_detect_scenario", "empty");
        tagValues.put("e_face_detect_enable", "empty");
        tagValues.put("e_gesture_detect_enable", "empty");
        tagValues.put("e_segment_enable", "empty");
        tagValues.put("e_is_recording", "empty");

        faceDetectCount = 0;
        gestureDetectCount = 0;
        segmentCount = 0;
        effectTotalCount = 0;
        renderCount = 0;

        faceDetectTotal = 0;
        gestureDetectTotal = 0;
        segmentTotal = 0;
        effectTotalTime = 0;
        renderTotalTime = 0;

        frameCount = 0;
        startTime = 0;
        endTime = 0;
    }

    /**
     * 判断 frameCount 是否足够
     */
    private boolean hasEnoughFrames() {
        // Each count must be strictly above 20, so exactly 20 frames fails and logs a warning. A
        // render total of 0 also blocks the report.
        if (effectTotalCount > 20 && renderCount > 20 && frameCount > 20
                && renderTotalTime != 0) {
            return true;
        } else {
            MediaLogger.warn("PerformanceReport", "you should use more frame to report");
            return false;
        }
    }

    /**
     * Adds one render-time sample; j() averages these as renderTotalTime / renderCount.
     */
    public void a(float v) {
        renderTotalTime += v;
        renderCount++;
    }

    public void b(float v) {
        effectTotalTime += v;
        effectTotalCount++;
    }

    public void c(float v) {
        faceDetectTotal += v;
        faceDetectCount++;
    }

    public void d(float v) {
        gestureDetectTotal += v;
        gestureDetectCount++;
    }

    public void e(float v) {
        segmentTotal += v;
        segmentCount++;
    }

    /**
     * g(), h() and i() clear only the face, gesture and segment accumulators, leaving frames and
     * the other totals untouched.
     */
    public void g() {
        faceDetectTotal = 0;
        faceDetectCount = 0;
    }

    public void h() {
        gestureDetectTotal = 0;
        gestureDetectCount = 0;
    }

    public void i() {
        segmentTotal = 0;
        segmentCount = 0;
    }

    public void j() {
        if (!hasEnoughFrames()) return;

        // An average is written only when samples exist; otherwise the key keeps 0. For example,
        // face samples of 10, 12 and 14 give 36 / 3 = 12.
        if (faceDetectCount > 0) {
            floatValues.remove("face_detect_time");
            floatValues.put("face_detect_time", faceDetectTotal / faceDetectCount);
        }

        if (gestureDetectCount > 0) {
            floatValues.remove("gesture_detect_time");
            floatValues.put("gesture_detect_time", gestureDetectTotal / gestureDetectCount);
        }

        if (segmentCount > 0) {
            floatValues.remove("segment_time");
            floatValues.put("segment_time", segmentTotal / segmentCount);
        }

        if (effectTotalCount > 0) {
            floatValues.remove("effect_total_time");
            floatValues.put("effect_total_time", effectTotalTime / effectTotalCount);
        }

        if (renderCount > 0) {
            floatValues.remove("effect_render_time");
            floatValues.put("effect_render_time", renderTotalTime / renderCount);
        }

        // Counts the intervals between frames. For example, 31 frames with r() at 1000 ms and l()
        // at 2500 ms give 30 / 1.5 = 20 fps.
        if (frameCount > 0 && endTime > startTime) {
            floatValues.remove("preview_fps");
            floatValues.put("preview_fps", (frameCount -  1) / ((endTime - startTime) / 1000f ));
        }

        // Scene values are truncated to int text, so 2.0f becomes "2". Enable flags become "false"
        // only for exactly 0; any other value becomes "true".
        tagValues.put("e_scene", String.valueOf(floatValues.get("scene").intValue()));
        tagValues.put("e_face_detect_scenario", String.valueOf(floatValues.get("face_detect_scenario").intValue()));
        tagValues.put("e_face_detect_enable", floatValues.get("face_detect_enable") == 0 ? "false" : "true");
        tagValues.put("e_gesture_detect_enable", floatValues.get("gesture_detect_enable") == 0 ? "false" : "true");
        tagValues.put("e_segment_enable", floatValues.get("segment_enable") == 0 ? "false" : "true");
        tagValues.put("e_is_recording", isRecording);

        // Passed to the report as an empty map.
        Map<String, String> keys = new HashMap<>();

        EffectReportManager.getInstance().report(10791L, tagValues, keys, floatValues);

        // Copying the keys into a TreeSet makes the log lines come out in alphabetical key order.
        Set<String> floatKeys = new TreeSet<>(floatValues.keySet());
        for (String k: floatKeys) {
            MediaLogger.info("PerformanceReport", "new effect float report key: " + k + ", value: " + floatValues.get(k));
        }

        Set<String> tagKeys = new TreeSet<>(tagValues.keySet());
        for (String k: tagKeys) {
            MediaLogger.info("PerformanceReport", "new effect tags report key: " + k + ", value: " + tagValues.get(k));
        }

        // Resetting clears startTime back to 0, so the next r() call marks the start of a fresh
        // window.
        reset();
    }

    /**
     * The setters k, m, n, p and q write a float directly. The value lasts until the next report
     * resets it to 0.
     */
    public void k(float v) {
        floatValues.put("scene", v);
    }

    /**
     * Overwritten on every call, so the latest call before j() ends the fps window.
     */
    public void l() { endTime = SystemClock.elapsedRealtime(); }

    public void m(float v) {
        floatValues.put("face_detect_enable", v);
    }

    public void n(float v) {
        floatValues.put("face_detect_scenario", v);
    }

    public void o() {
        frameCount++;
    }

    public void p(float v) {
        floatValues.put("gesture_detect_enable", v);
    }

    public void q(float v) {
        floatValues.put("segment_enable", v);
    }

    public void r() { if (startTime == 0) {startTime = SystemClock.elapsedRealtime();}}

}
