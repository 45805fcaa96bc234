/*
 * Routes analytics events to per-endpoint Domain queues keyed by url and priority. send and
 * sendWithPriority post work to the event executor. dispatchEvent validates the event, resolves
 * and normalises the url, applies parameters, resolves priority, merges common parameters and
 * caches non-secure events before sendToDomain. sendToDomain encodes and optionally signs the
 * data, wraps it in an Event2 and adds it to the matching Domain, unless a flag sends the event to
 * EventTransferReceiver. The constructor schedules trimming, recreates Domains for stored entries
 * and prepares event data.
 */
package event.center;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.flags.FlagGate;
import app.log.facade.LogFacade;
import event.cache.EventCache;
import event.helper.EventHelper;
import eventmodel.Event2;
import event.report.ReportManager;
import eventconfig.ConfigManager;
import event.storage.EventStorage;
import event.storage.EventTrimmer;
import event.tracking.EventTracker;
import event.util.EventJsonUtils;
import event.util.TimeParser;
import event.util.UrlUtils;
import threads.EventThreads;

import com.valdanor.pinduoduo.event.annotation.PriorityDef;
import com.valdanor.pinduoduo.event.domain.Domain;
import com.valdanor.pinduoduo.event.entity.Event;
import com.valdanor.pinduoduo.event.receiver.EventTransferReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventCenter {
    /**
     * Key is url, a colon, then priority; for example url "u" with priority 2 gives "u:2".
     */
    public Map<String, Domain> domains = new HashMap<>();

    public EventCenter() {
        // Runs once, when Holder is first initialised, so these tasks are queued on the first
        // getInstance call.
        EventTrimmer.scheduleTrim(EventThreads.getEventDbExecutor(), true);
        EventThreads.getEventDbExecutor().post("Event.load", this::loadLocalEvents);
        EventThreads.getEventExecutor().post("Event.prepare", EventCenter::prepare);
    }

    public static EventCenter getInstance() {
        return Holder.getInstance();
    }

    public static void prepare() {
        EventHelper.prepareEventData();
    }

    /**
     * Each stored entry is a (url, priority) pair; getDomain is called only to recreate the
     * Domain, and its return value is dropped.
     */
    @SuppressWarnings("unchecked")
    private void dispatchPending(Set pending) {
        for (Object o : pending) {
            Pair<String, Integer> pair = (Pair<String, Integer>) o;
            getDomain(pair.first, pair.second);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadLocalEvents() {
        // Null means nothing stored; otherwise the work is moved to the event executor, where the
        // send paths also call getDomain.
        Set pending = EventStorage.getEntries();
        if (pending == null) {
            return;
        }

        LogFacade.logInfo("Event.EventCenter", "dispatchLocalData " + pending);
        EventThreads.getEventExecutor().post("Event.create", () -> dispatchPending(pending));
    }

    /**
     * Path for sendWithPriority: the caller's priority is kept, and there is no validation,
     * normalisation, common-parameter merge or caching as in dispatchEvent.
     */
    private void recordAndDispatch(String url, Event event, int priority) {
        String appliedUrl = EventHelper.applyParams(url, event);
        sendToDomain(appliedUrl, priority, event);
    }

    public final void sendToDomain(@NonNull String url, int priority, @NonNull Event event) {
        Map eventData = event.getEventData();
        String data = EventJsonUtils.encodeParams(eventData);
        // With signing on, pairs built from app_version, time and the encoded data are appended
        // after an ampersand; a null or empty result leaves the data unsigned.
        if (ConfigManager.getInstance().getGeneralConfig().isSignatureEnabled()) {
            Map signed = EventHelper.buildSignature((String)eventData.get("app_version"), (String)eventData.get("time"), data);
            if (signed != null && !signed.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append(data).append("&");
                builder.append(EventJsonUtils.encodeSignedParams(signed));
                data = builder.toString();
            }
        }

        int mdl = EventHelper.getEventPriority(event);
        // time falls back to 0 when parsing fails; mdl comes from EventHelper and is separate from
        // the routing priority.
        Event2 event2 = new Event2((String)eventData.get("log_id"), url, priority, data, TimeParser.parseTime((String)eventData.get("time"), 0L), mdl);
        // Transfer happens only outside debug mode, when the url is enabled and the package is
        // forced; the event then reaches no Domain.
        boolean direct = !FlagGate.isDebugMode() && FlagGate.isEnabled(url);
        if (direct) {
            Context context = EventTracker.getInstance().getContext();
            String packageName = context.getPackageName();
            boolean forced = FlagGate.isForced(packageName);
            if (forced) {
                EventTransferReceiver.transfer(context, url, priority, event);
                return;
            }
        }

        // A null url adds the event to no Domain.
        if (url != null) {
            Domain domain = this.getDomain(url, priority);
            domain.addLog(event2);
        }
    }

    /**
     * Creates one Domain per url and priority pair on first use; lookup and insert are not atomic,
     * and the shown callers run on the event executor.
     */
    public final Domain getDomain(@NonNull String url, @PriorityDef int priority) {
        StringBuilder builder = new StringBuilder();
        builder.append(url).append(":").append(priority);
        String key = builder.toString();
        Domain domain = domains.get(key);
        if (domain != null) {
            return domain;
        } else {
            LogFacade.logInfoFormat("Event.EventCenter", "create domain for %s:%d", new Object[]{url, priority});
            Domain createdDomain = new Domain(url, priority);
            domains.put(key, createdDomain);
            return createdDomain;
        }
    }

    public final void dispatchEvent(@Nullable String url, @NonNull Event event) {
        // The null check runs first, so getEventData is never called on null; empty input is
        // reported with code 102 and dropped.
        if (event == null || event.getEventData() == null || event.getEventData().isEmpty()) {
            LogFacade.logError("Event.EventCenter", "eventData is empty");
            ReportManager.report(102, null);
            return;
        }

        if (TextUtils.isEmpty(url)) {
            // A missing url is derived from the event; if it is still empty, code 101 is reported
            // with the event data.
            url = EventHelper.resolveDefaultUrl(event);
        }

        if (TextUtils.isEmpty(url)) {
            LogFacade.logErrorFormat("Event.EventCenter", "no matching url for event %s", event);
            Map eventData = event.getEventData();
            ReportManager.report(101, eventData);
            return;
        }

        String normalizedUrl = UrlUtils.normalizeUrl(url);
        // Parameters are applied to the normalised url, and priority is resolved from that final
        // url.
        url = EventHelper.applyParams(normalizedUrl, event);
        int priority = EventHelper.resolvePriority(url, event);
        Map extraData = EventHelper.getCommonParams(url, event);
        // Common parameters go into the event's own map, and putAll overwrites keys it already
        // has, before logging and encoding.
        if (extraData != null && !extraData.isEmpty()) {
            Map eventData = event.getEventData();
            eventData.putAll(extraData);
        } else {
            LogFacade.logError("Event.EventCenter", "commonParams is empty");
        }

        // 获取基本信息
        Map eventData = event.getEventData();
        String op = (String) eventData.get("op");
        String logId = (String) eventData.get("log_id");
        String appVersion = (String) eventData.get("app_version");
        String time = (String) eventData.get("time");
        String page_sn = (String) eventData.get("page_sn");
        String page_el_sn = (String) eventData.get("page_el_sn");
        String sub_op = (String) eventData.get("sub_op");
        String refer_page_sn = (String) eventData.get("refer_page_sn");
        String _ck_seq = (String) eventData.get("_ck_seq");
        String _ck_sequ = (String) eventData.get("_ck_sequ");
        LogFacade.logInfoFormat("Event.EventCenter", "dispatch logId=%s op=%s subOp=%s pageSn=%s pageELSN=%s referPageSN=%s appVersion=%s time=%s url=%s priority=%d ckSeq=%s ckSequ=%s",
                logId, op, sub_op, page_sn, page_el_sn, refer_page_sn, appVersion, time, url, priority, _ck_seq, _ck_sequ);
        EventHelper.markDispatched(url, priority, event);
        // Only non-secure events enter EventCache; every event still goes on to sendToDomain.
        if (!event.isSecure()) {
            EventCache.getInstance().cacheEvent(event);
        }

        sendToDomain(url, priority, event);
    }

    private void dispatchOnThread(String url, Event event) {
        this.dispatchEvent(url, event);
    }

    /**
     * The url may be null here; dispatchEvent resolves it later on the event executor.
     */
    public void send(@Nullable String url, @NonNull Event event) {
        EventThreads.getEventExecutor().post("Event.send", () -> this.dispatchOnThread(url, event));
    }

    public void sendWithPriority(@NonNull String url, int priority, @NonNull Event event) {
        EventThreads.getEventExecutor().post("Event.send", () -> this.recordAndDispatch(url, event, priority));
    }

    /**
     * Initialisation-on-demand holder: the JVM creates the instance once, on first use of Holder,
     * without explicit locking.
     */
    public static class Holder {
        public static final EventCenter instance = new EventCenter();

        public static EventCenter getInstance() {
            return instance;
        }
    }
}
