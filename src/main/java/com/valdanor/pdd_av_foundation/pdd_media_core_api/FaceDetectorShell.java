/*
 * Holds a fixed, thread-safe table that maps seven face-processing stage identifiers to the metric
 * keys under which their durations are reported; the table is filled once when an instance is
 * created.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core_api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FaceDetectorShell {

    // Maps detection stage names to their timing report keys
    private Map<String, String> mapType = new ConcurrentHashMap<String, String>() {{
        put("yuvConvert", "pre_process_time");
        put("faceDetector", "detect_time");
        put("faceAttr", "face_attribute_time");
        put("faceLandmark", "land_mark_time");
        put("faceAngle", "face_angle_time");
        put("downscale", "scale_time");
        put("faceProcess", "face_detect_total_time");
    }};

}
