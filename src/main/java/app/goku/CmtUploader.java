/*
 * Turns a reported throwable into one tagged tracker event, and does so only when the isDownloaded
 * flag is on. The tags hold one entry per component info, plus code_base taken from the split tag,
 * plus the raw tag. The properties hold the full stack trace text. The event goes out through the
 * old tracker in a single reportWithTags call.
 */
package app.goku;

import android.util.Log;

import androidx.annotation.NonNull;

import app.effect2.Foundations;
import app.tracker.TrackerHolder;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.utils.TagUtils;
import effect.component.ComponentKeys;
import effect.component2.ComponentFlags;
import effect.component2.ComponentInfo;

import java.util.HashMap;
import java.util.Map;

@Domain(author = "张三")
public class CmtUploader implements ExceptionUploader {


    public static final String TAG = ComponentKeys.componentKey("CMTUploader");

    @Override
    public void upload(@NonNull Throwable throwable,
                       @NonNull Map<String, ComponentInfo> extras,
                       @NonNull String tagName, ComponentFlags enableGokuByTagName

    ) throws Exception {

        Foundations.foundation().LOG()
                .i(TAG, "exception() called with: throwable = [" + throwable + "], extras = [" + extras + "], tag = [" + tagName + "], config = [" + enableGokuByTagName + "]");

        if (!enableGokuByTagName.isDownloaded()) {
            Foundations.foundation().LOG().i(TAG, "CMTUploader is closed ");
            return;
        }
        // Each component is reported as name_path under its version key.
        Map<String, String> tagMap = new HashMap<>();
        String tagKey;
        String tagValue;
        for (Map.Entry<String, ComponentInfo> entry : extras.entrySet()) {
            // Components that share a version overwrite each other here, because the version is
            // the map key, so the last one iterated wins.
            tagKey = entry.getValue().getComponentVersion();
            tagValue = entry.getValue().getComponentName() + "_" + entry.getValue().getComponentPath();

            tagMap.put(tagKey, tagValue);
        }

        try {
            // If the split throws, or returns an array too short for index 1, the exception is
            // caught below and the event is still sent, just without code_base.
            String[] splits = TagUtils.splitTag(tagName);
            if (splits != null) {
                tagMap.put("code_base", splits[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Foundations.foundation().LOG().e(TAG, "exception: ", e);
        }

        // Written after the component entries, so it replaces any component whose version string
        // is exactly "exception_tag".
        tagMap.put("exception_tag", tagName);

        Map<String, String> properties = new HashMap<>();
        // The full multi-line trace text, including any causes.
        String stackTrace = Log.getStackTraceString(throwable);
        properties.put("exception", stackTrace);
        Foundations.foundation().LOG().e(TAG, "");
        properties.put("logcat", "");

        TrackerHolder.getTrackerOld().reportWithTags(10588L, tagMap, properties);
    }
}
