/*
 * Implements TrackProvider with objects that accept every call and do nothing, so code that
 * reports errors, pages, resources, metrics or tracking events can run with no real backend behind
 * it. Each getter builds a fresh anonymous instance on every call, and none of them holds state.
 * Builder methods return their own builder so chained calls keep working, shouldReport answers
 * false, and the map-returning methods give back new empty HashMaps.
 */
package app.track.stub;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.valdanor.core.track.api.IEventTrack;
import com.valdanor.core.track.api.pmm.PMMReportType;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;
import com.valdanor.core.track.api.pmm.params.PageReportParams;
import com.valdanor.core.track.api.pmm.params.ResourceReportParams;

import report2.PmmReporter;
import app.report3.EventBuilder;
import app.report3.MetricReporter;
import app.report4.ApiReport;
import app.report4.CustomReport;

import java.util.HashMap;
import java.util.Map;

public class NoopTrackProvider implements TrackProvider {

    @Override
    public PmmReporter getReporter() {
        // A new reporter on every call; each report method discards its parameters.
        return new PmmReporter() {
            @Override
            public void reportError(@NonNull ErrorReportParams errorReportParams) {

            }

            @Override
            public void reportPage(@NonNull PageReportParams params) {

            }

            @Override
            public void reportCommon(@NonNull CustomReport customReport) {

            }

            @Override
            public void reportResource(@NonNull ResourceReportParams params) {

            }

            @Override
            public void reportCustom(@NonNull ApiReport report) {

            }

            @Override
            public boolean shouldReport(PMMReportType type, long time) {
                // Returns false for any type and time, so a caller that checks it before reporting
                // does not report.
                return false;
            }
        };
    }

    @Override
    public EventBuilder getStatsBuilder() {
        // Every setter returns the same builder, so a chain such as withContext, then
        // setEventName, then track compiles and runs with no effect.
        return new EventBuilder() {
            @NonNull
            @Override
            public EventBuilder withContext(@NonNull Context context) {
                return this;
            }

            @NonNull
            @Override
            public EventBuilder setPageName(@NonNull String s) {
                return this;
            }

            @NonNull
            @Override
            public EventBuilder setEventName(@NonNull String s) {
                return this;
            }

            @NonNull
            @Override
            public EventBuilder putExtras(@NonNull Map<String, String> map) {
                return this;
            }

            @NonNull
            @Override
            public EventBuilder addParam(@NonNull String s, @NonNull String s1) {
                return this;
            }

            @NonNull
            @Override
            public EventBuilder setType(int i) {
                return this;
            }

            @NonNull
            @Override
            public EventBuilder setCode(int i) {
                return this;
            }

            @NonNull
            @Override
            public EventBuilder setTag(@NonNull String s) {
                return this;
            }

            @NonNull
            @Override
            public EventBuilder setEnabled(boolean b) {
                return this;
            }

            // Ends the chain without sending anything.
            @Override
            public void track() {

            }
        };
    }

    @Override
    public MetricReporter getPmmReporter() {
        // The four report methods ignore their timestamp and every map passed in.
        return new MetricReporter() {
            @Override
            public void reportWithFloats(long l, Map<String, String> map, Map<String, Float> map1) {

            }

            @Override
            public void reportWithCounters(long l, Map<String, String> map, Map<String, String> map1, Map<String, Long> map2) {

            }

            @Override
            public void reportSimple(long l, Map<String, String> map) {

            }

            @Override
            public void reportWithTags(long timeStamp, Map<String, String> tags, Map<String, String> counters) {

            }

        };
    }

    @Override
    public IEventTrack event() {
        // Each with call, for a Context or a Fragment, returns a new NoopEventBuilder and does not
        // use its argument.
        return new IEventTrack() {
            @Override
            public Builder with(Context context) {
                return new NoopEventBuilder();
            }

            @Override
            public Builder with(Fragment fragment) {
                return new NoopEventBuilder();
            }
        };
    }

    /**
     * Inner class, not static, so each instance keeps a reference to the NoopTrackProvider that
     * created it. Its methods return the builder as a raw IEventTrack.Builder, so any sequence of
     * op, section, slide, flag and append calls chains.
     */
    public class NoopEventBuilder implements IEventTrack.Builder<Object> {
        @Override
        public IEventTrack.Builder op(IEventTrack.Op op) {
            return this;
        }

        @Override
        public IEventTrack.Builder subOp(String op) {
            return this;
        }

        @Override
        public IEventTrack.Builder listId(String id) {
            return this;
        }

        @Override
        public IEventTrack.Builder idx(int idx) {
            return this;
        }

        @Override
        public IEventTrack.Builder pageSection(String section) {
            return this;
        }

        @Override
        public IEventTrack.Builder mainSection() {
            return this;
        }

        @Override
        public IEventTrack.Builder pageElement(String element) {
            return this;
        }

        @Override
        public IEventTrack.Builder pageElSn(int sn) {
            return this;
        }

        @Override
        public IEventTrack.Builder leftSlide() {
            return this;
        }

        @Override
        public IEventTrack.Builder rightSlide() {
            return this;
        }

        @Override
        public IEventTrack.Builder click() {
            return this;
        }

        @Override
        public IEventTrack.Builder impr() {
            return this;
        }

        @Override
        public IEventTrack.Builder realTime() {
            return this;
        }

        @Override
        public IEventTrack.Builder pddId() {
            return this;
        }

        @Override
        public IEventTrack.Builder appendTrans(Object obj, Object op, Object res) {
            return this;
        }

        @Override
        public IEventTrack.Builder appendTrans(String op, Object res) {
            return this;
        }

        @Override
        public IEventTrack.Builder append(String key, Object value) {
            return this;
        }

        @Override
        public IEventTrack.Builder append(String key, String value) {
            return this;
        }

        @Override
        public IEventTrack.Builder appendSafely(String key, Object value) {
            return this;
        }

        @Override
        public IEventTrack.Builder appendSafely(String key, String value) {
            return this;
        }

        @Override
        public IEventTrack.Builder appendIf(boolean condition, String key, String value) {
            return this;
        }

        @Override
        public IEventTrack.Builder append(String key, int value) {
            return this;
        }

        @Override
        public IEventTrack.Builder append(String key, boolean value) {
            return this;
        }

        @Override
        public Map<String, String> getEventMap() {
            // A new empty HashMap on every call, so a caller that adds entries changes only its
            // own map and later calls still see an empty one.
            return new HashMap<>();
        }

        @Override
        public Map<String, String> track() {
            // Like getEventMap, returns a fresh empty map rather than anything collected by the
            // chain.
            return new HashMap<>();
        }
    }
}
