/*
 * Holds the data of one metrics report: its type, an id value, string tags and extras, lists of
 * long and float values, flags and a creation time, plus error, URL, timeout, scene and context
 * fields that callers can set later. The constructor copies each non-empty input map into a fresh
 * HashMap, so the report does not share maps with its caller. Subclass builders use
 * wrapValuesAsLists to turn single values into one-element lists before passing them in. The
 * getters return the internal maps themselves, so callers can still change them.
 */
package app.report4;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.PMMReportType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BaseReportParams {
    public int errorCode;
    public int timeout;
    public String errorMessage;
    public final String idValue;
    public final boolean sampled;
    public final boolean verbose;
    public final PMMReportType type;
    public final Map<String, String> tags;
    public final Map<String, List<Float>> floats;
    public final Map<String, String> extras;
    public final Map<String, List<Long>> timings;
    public final long timestamp;
    public String scene;
    public String subScene;
    public final boolean foreground;
    public String url;
    public Context context;

    public BaseReportParams(@NonNull PMMReportType type,
                            String idValue,
                            Map<String, String> tagsMap,
                            Map<String, String> extrasMap,
                            Map<String, List<Long>> timingsMap,
                            Map<String, List<Float>> floatsMap,
                            boolean sampled,
                            boolean verbose,
                            boolean foreground) {
        // Default timeout of 10000; CustomReport overwrites it with its builder's value after
        // construction.
        this.timeout = 10000;
        this.type = type;
        this.idValue = idValue;
        this.sampled = sampled;
        this.verbose = verbose;
        this.foreground = foreground;
        // Fixed at construction time, in epoch milliseconds.
        this.timestamp = System.currentTimeMillis();
        this.tags = new HashMap<>();
        this.extras = new HashMap<>();
        this.timings = new HashMap<>();
        this.floats = new HashMap<>();
        // If a putAll fails, for example on a map whose iteration throws, the error is logged
        // rather than rethrown, and the report keeps whatever maps were copied before the failure.
        try {
            if (!isNullOrEmpty(tagsMap)) {
                this.tags.putAll(tagsMap);
            }
            if (!isNullOrEmpty(extrasMap)) {
                this.extras.putAll(extrasMap);
            }
            if (!isNullOrEmpty(timingsMap)) {
                this.timings.putAll(timingsMap);
            }
            if (!isNullOrEmpty(floatsMap)) {
                this.floats.putAll(floatsMap);
            }

        } catch (Throwable error) {

            Logger.w("PddReport.BaseReportParams", "build BaseReportParams throw:%s, id:%s", error.toString(), this.idValue);
        }

    }

    /**
     * Returns null, not an empty map, for null or empty input, which the constructor then treats
     * as having no values. Entries with a null key or value are skipped and logged at verbose
     * level, and each remaining value is wrapped in an immutable single-element list; for example
     * {rspT=120, reqP=null} becomes {rspT=[120]}.
     */
    public static <K, V> Map<K, List<V>> wrapValuesAsLists(Map<K, V> valuesMap) {
        if (isNullOrEmpty(valuesMap)) {
            return null;
        } else {
            Map<K, List<V>> listsMap = new HashMap();
            Iterator<Entry<K, V>> iterator = valuesMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<K, V> entry = iterator.next();
                if (entry.getKey() != null && entry.getValue() != null) {
                    listsMap.put(entry.getKey(), Collections.singletonList(entry.getValue()));
                } else {
                    Logger.v("PddReport.BaseReportParams", "removeNullValuePair, key:%s, value:%s", entry.getKey(), entry.getValue());
                }
            }

            return listsMap;
        }
    }

    public static <K, V> boolean isNullOrEmpty(Map<K, V> inputMap) {
        return inputMap == null || inputMap.isEmpty();
    }

    public String getScene() {
        return this.scene;
    }

    public String getSubScene() {
        return this.subScene;
    }

    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Returns the live map, so changes made by callers show up in later reads and in toString.
     */
    public Map<String, String> getExtras() {
        return this.extras;
    }

    public Map<String, List<Float>> getFloats() {
        return this.floats;
    }

    public String getIdValue() {
        return this.idValue;
    }

    public Map<String, List<Long>> getTimings() {
        return this.timings;
    }

    public String getUrl() {
        return this.url;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public PMMReportType getType() {
        return this.type;
    }

    public Map<String, String> getTags() {
        return this.tags;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public boolean isSampled() {
        return this.sampled;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints only the id and the four maps; errors, URL, flags and timestamp are left out.
        return "BaseReportParams{idRawValue='" + this.idValue + '\'' + ", tagsMap=" + this.tags + ", extrasMap=" + this.extras + ", longFields=" + this.timings + ", floatFields=" + this.floats + '}';
    }
}
