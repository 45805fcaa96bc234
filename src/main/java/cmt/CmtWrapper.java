/*
 * Times and reports one business-id/event-id pair as init, success and fail events. reportInit
 * stamps startTime, and reportSuccess or reportFail turn that stamp into elapsed milliseconds;
 * when no stamp is present and isDebug() is true, they throw instead. Every report goes through
 * report2. It checks a global flow-control switch and a per-event one on the caller thread, then
 * builds the tag, string, float and long maps on an IO executor thread and passes them to
 * PMM().report. An end status clears startTime after it is queued, so one object can run init,
 * then success or fail, again and again.
 */
package cmt;

import androidx.annotation.Nullable;

import effect.component.ComponentKeys;
import app.goku.ExceptionReporter;
import app.effect2.Foundations;

import com.valdanor.pinduoduo.effect.e_component.cmt.Const$REPORT_STATUS;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.thread.THREAD_TYPE;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports init, success and fail CMT events; durations are measured from reportInit.
 */
@Domain(author = "张三")
public class CmtWrapper {
    public static final String TAG = ComponentKeys.componentKey("CMTWrapper");

    /**
     * Sent as the cmt_bussiness_id tag and used in the per-event flow-control key, as eventId is
     * sent as cmt_event_id.
     */
    public long businessId;

    public long eventId;

    /**
     * -1 means either reportInit has not run on this object, or the last success or fail report
     * has been queued and reset it.
     */
    public long startTime = -1;

    public CmtWrapper(long businessId, long eventId) {
        this.businessId = businessId;
        this.eventId = eventId;
    }


    /**
     * Elapsed time is the current time minus startTime, so an init at 1000 ms and a fail at 1250
     * ms give 250. Without a stamp, and with isDebug() false, the report still goes out with
     * duration -1.
     */
    public void reportFail(@Nullable EventBuilder eventBuilder) {
        long duration = -1;
        if (startTime != -1) {
            duration = System.currentTimeMillis() - startTime;
        } else if (Foundations.foundation().APP_TOOLS().isDebug()) {
            throw new RuntimeException("CMTWrapper 打点使用异常 ，建议init 和 success 还有fail 使用同一个对象，有问题可以联系zhangsan");
        }
        report2(Const$REPORT_STATUS.FAIL, duration, eventBuilder);
    }

    public void reportSuccessEmpty() {
        reportSuccess(null);
    }

    /**
     * Uses the same timing rule as reportFail. For success, the builder's error code and message
     * are not added; only its maps are.
     */
    public void reportSuccess(@Nullable EventBuilder eventBuilder) {
        long duration = -1;
        if (startTime != -1) {
            duration = System.currentTimeMillis() - startTime;
        } else if (Foundations.foundation().APP_TOOLS().isDebug()) {
            throw new RuntimeException("CMTWrapper打点使用异常，建议init 和 success 还有fail 使用同一个对象，有问题可以联系zhangsan");
        }
        report2(Const$REPORT_STATUS.SUCCESS, duration, eventBuilder);
    }

    /**
     * The stamp is taken before report2 runs, so timing still starts even when flow control blocks
     * the init report. A second call restarts the clock.
     */
    public void reportInit(@Nullable EventBuilder eventBuilder) {
        startTime = System.currentTimeMillis();
        report2(Const$REPORT_STATUS.INIT, -1, eventBuilder);
    }

    public void reportInitEmpty() {
        reportInit(null);
    }

    /**
     * For businessId 12 and eventId 34 this yields ab_effect_enable_cmt_bussiness_12_eventid_34.
     */
    public final String buildFlowControlKey() {
        return "ab_effect_enable_cmt_bussiness" +
                '_' +
                businessId +
                "_eventid_" +
                eventId;
    }

    public final boolean isCmtWrapperEnabled() {
        String key = "ab_effect_enable_cmt_wrapper_5720";
        return Foundations.foundation().AB().isFlowControl(key, true);
    }

    public final boolean isEventReportEnabled() {
        String key = buildFlowControlKey();
        Foundations.foundation().LOG().i(TAG, "enableEventReport() called : " + key);

        return Foundations.foundation().AB().isFlowControl(key, true);
    }


    public final void resetStartTime() {
        startTime = -1;
    }


    /**
     * The two gates run synchronously. The map building runs later on the executor and reads
     * eventBuilder's maps at that point, not at call time.
     */
    public final void report2(
            final Const$REPORT_STATUS status,
            final long duration,
            @Nullable final EventBuilder eventBuilder
    ) {
        Foundations.foundation().LOG().i(TAG, "report() called with: reportStatus = [" + status + "], duration = [" + duration + "], eventBuilder = [" + eventBuilder + "]");

        // When either switch is off, nothing is queued and the end-status reset below is skipped,
        // so startTime keeps its value.
        if (!isCmtWrapperEnabled()) {
            Foundations.foundation().LOG().w(TAG, "report: !enableCMTWrapper()");
            return;

        }
        if (!isEventReportEnabled()) {
            Foundations.foundation().LOG().w(TAG, "report: !enableEventReport()");
            return;

        }

        ExceptionReporter.runOnExecutor(() -> {

            Map<String, String> tags = new HashMap<>();
            tags.put("cmt_status", status.name());
            tags.put("cmt_bussiness_id", String.valueOf(businessId));
            tags.put("cmt_event_id", String.valueOf(eventId));
            // 如果fail，需要额外写上错误码和错误信息，没有就算了
            if (status.isFail()) {
                if (eventBuilder != null) {
                    tags.put("cmt_error_code", String.valueOf(eventBuilder.getErrorCode()));
                }
            }
            Map<String, String> strings = new HashMap<>();
            if (status.isFail()) {
                if (eventBuilder != null) {
                    strings.put("cmt_error_message", eventBuilder.getErrorMessage());
                }
            }
            Map<String, Float> floats = new HashMap<>();
            if (status.isEndStatus()) {
                // Only a positive duration is sent. Both -1 from a missing init and 0, when init
                // and end fall in the same millisecond, get the error tag instead.
                if (duration > 0) {
                    floats.put("cmt_duration", (float) duration);
                } else {
                    // no measured duration: flag it with cmt_report_error_code 1
                    tags.put("cmt_report_error_code", String.valueOf(1));
                }

            }
            // These are merged last, so a builder key such as cmt_status replaces the value set
            // above.
            if (eventBuilder != null) {
                tags.putAll(eventBuilder.getTagsMap());
                strings.putAll(eventBuilder.getStringMap());
                floats.putAll(eventBuilder.getFloatMap());

            }
            // This map stays empty; no long values are collected.
            HashMap<String, Long> longs = new HashMap<>();
            Foundations.foundation().PMM().report(10683, tags, strings, floats, longs);
        }, TAG, THREAD_TYPE.IO);
        // startTime is cleared on the calling thread once an end status is queued, so a reportInit
        // that follows is not undone by the queued report.
        if (status.isEndStatus()) {
            resetStartTime();
        }


    }

}
