/*
 * Assembles an error event through chained setters and sends it to the tracker from TrackerHolder.
 * addParam and putExtras gather string pairs into payload. The other setters write onto an
 * ErrorReportParams builder: type goes to error code, code to module, event name to error message,
 * tag to url and page name to page url. track() attaches the payload as custom params, builds the
 * params and reports them. Each create() call yields a fresh builder, so events never share state.
 */
package com.valdanor.kuaituantuan.report;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;

import java.util.HashMap;
import java.util.Map;

import app.util2.EmptyChecks;
import app.report3.EventBuilder;
import app.tracker.TrackerHolder;

public class ErrorEventTracker {
    private static final String TAG = "PddReport.ErrorEventTrack";

    @NonNull
    public static ErrorEventBuilder create() {
        return new ErrorEventBuilder();
    }

    public static class ErrorEventBuilder implements EventBuilder {
        public final Map<String, String> payload;
        public final ErrorReportParams.ErrorReportParamsBuilder params;

        public ErrorEventBuilder() {
            // The payload is a plain HashMap, so a builder is meant for one thread at a time.
            this.payload = new HashMap();
            this.params = new ErrorReportParams.ErrorReportParamsBuilder();
        }

        @Override
        @NonNull
        public ErrorEventBuilder addParam(@Nullable String key, @Nullable String value) {
            // A pair with a null key or null value is dropped without any log. An existing key is
            // overwritten by the later value.
            if (key != null && value != null) {
                this.payload.put(key, value);
            }
            return this;
        }

        @Override
        @NonNull
        public ErrorEventBuilder withContext(@Nullable Context context) {
            // The context argument is not stored; the builder is returned unchanged.
            return this;
        }

        @Override
        @NonNull
        public ErrorEventBuilder setType(int type) {
            this.params.setErrorCode(type);
            return this;
        }

        @Override
        @NonNull
        public ErrorEventBuilder setCode(int code) {
            this.params.setModule(code);
            return this;
        }

        @Override
        @NonNull
        public ErrorEventBuilder setEventName(@Nullable String eventName) {
            this.params.setErrorMsg(eventName);
            return this;
        }

        @Override
        @NonNull
        public ErrorEventBuilder putExtras(@Nullable Map<String, String> map) {
            try {
                // A null or empty map only logs a warning and leaves the payload as it was.
                if (EmptyChecks.isMapEmpty(map)) {
                    Logger.w(ErrorEventTracker.TAG, "payload is null, return");
                    return this;
                }
                this.payload.putAll(map);
            } catch (Throwable th) {
                Logger.w(ErrorEventTracker.TAG, "Payload throw " + th.getMessage());
            }
            return this;
        }

        @Override
        @NonNull
        public ErrorEventBuilder setTag(@Nullable String tag) {
            this.params.setUrl(tag);
            return this;
        }

        @Override
        @NonNull
        public ErrorEventBuilder setEnabled(boolean enabledNot) {
            // The flag is stored inverted: setEnabled(true) sets enabled to false on the params.
            this.params.setEnabled(!enabledNot);
            return this;
        }

        @Override
        @NonNull
        public ErrorEventBuilder setPageName(@Nullable String pageName) {
            this.params.setPageUrl(pageName);
            return this;
        }

        @Override
        public void track() {
            // The payload is attached only at this point, so pairs added before track() are
            // included. Each call to track() builds and reports again.
            this.params.setCustomParams(this.payload);
            TrackerHolder.getEventTracker().reportError(this.params.build());
        }
    }
}
