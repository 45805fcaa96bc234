package tracker;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.core.track.api.pmm.params.ErrorReportParams;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.tracker.TrackerHolder;

/**
 * Entry to the app's trackers for code outside the app module.
 */
public final class ITracker {

    private ITracker() {
    }

    /**
     * Starts an error report to PMM.
     */
    @NonNull
    public static ErrorReport PMMReport() {
        return new ErrorReport();
    }

    /**
     * An error report: module, error code and message, tags; track() sends it.
     */
    public static final class ErrorReport {
        private final ErrorReportParams.ErrorReportParamsBuilder builder = new ErrorReportParams.ErrorReportParamsBuilder();

        @NonNull
        public ErrorReport context(Context context) {
            builder.contextRef = new WeakReference<>(context);
            return this;
        }

        @NonNull
        public ErrorReport module(int module) {
            builder.setModule(module);
            return this;
        }

        @NonNull
        public ErrorReport errorCode(int errorCode) {
            builder.setErrorCode(errorCode);
            return this;
        }

        @NonNull
        public ErrorReport errorMsg(String errorMsg) {
            builder.setErrorMsg(errorMsg);
            return this;
        }

        @NonNull
        public ErrorReport tags(Map<String, String> tags) {
            if (tags != null) {
                builder.tags.putAll(tags);
            }
            return this;
        }

        public void track() {
            TrackerHolder.getEventTracker().reportError(builder.build());
        }
    }
}
