/*
 * Collects string and float parameters through chained put calls, then report logs both maps,
 * sends them with the id 91054 together with two empty maps, and clears them.
 */
package report3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effectservice.plgx.External;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.effectservice.EffectTagUtils;

public class ReportBuilder {
    public static final String TAG = EffectTagUtils.withEffectPrefix("DataListReport");
    /**
     * ConcurrentHashMap rejects null keys and values, so a null passed to a put method throws
     * NullPointerException.
     */
    public final Map<String, String> stringParams = new ConcurrentHashMap<>();

    public final Map<String, Float> floatParams = new ConcurrentHashMap<>();

    public ReportBuilder putString(@NonNull String key, @NonNull String value) {
        stringParams.put(key, value);
        return this;
    }

    public ReportBuilder putAllStrings(Map<String, String> values) {
        stringParams.putAll(values);
        return this;
    }

    public ReportBuilder putFloat(@NonNull String key, float value) {
        floatParams.put(key, value);
        // A material_count below 10 also sets range to "less"; 7 adds it, while 12 adds nothing
        // and leaves any earlier range in place.
        if (TextUtils.equals(key, "material_count")) {
            if (value < 10) {
                stringParams.put("range", "less");
            }
        }
        return this;
    }

    public void report() {
        External.instance
                .logger()
                .i(TAG, stringParams.toString());
        External.instance
                .logger()
                .i(TAG, floatParams.toString());
        External.instance
                .pmm()
                .customReport(91054, stringParams, new HashMap<>(), floatParams, new HashMap<>());
        // Clearing after sending lets the same builder collect the next batch from empty.
        stringParams.clear();
        floatParams.clear();
    }
}
