/*
 * Static entry points that take an ImpressionConfig for enabling, disabling and reporting
 * impressions; all three bodies are empty, so calls return at once without reading the config,
 * view, tag or sets.
 */
package app.impression;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

final public class ImpressionHelper {

    public static void enableImpression(ImpressionConfig impressionConfig, @NonNull View view, @NonNull String subTag) {

    }

    public static void disableImpression(ImpressionConfig impressionConfig, @NonNull View view, @NonNull String subTag) {
        return;
    }

    public static void reportImpressions(ImpressionConfig impressionConfig, @NonNull Set tagSet,
                                         @Nullable String subTag, @NonNull Set listenerSet) {

    }
}
