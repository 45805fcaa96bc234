/*
 * Keeps remote configuration in sync using two kinds of tasks held on separate task queues. A
 * non-gray task downloads a manifest and takes its "default" item. It obtains the payload by
 * patching the stored raw bytes with a downloaded diff, or failing that by downloading the full
 * file, and checks the MD5. Once the payload checks out, it saves the raw bytes, writes the parsed
 * map to the common store and records the version. A gray task fetches gray key/values into the
 * gray store. Both paths go through applyConfigs, which diffs the merged config and dispatches the
 * changed keys. onNewVersion queues a non-gray task for an announced version newer than the stored
 * one, unless that version failed earlier.
 */
package com.valdanor.pinduoduo.arch.config.internal.config;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.arch.config.internal.ConfigTimer;
import com.valdanor.pinduoduo.arch.config.internal.deps.ConfigDeps;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.ConfigLoadedEvent;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.ConfigUpdateEvent;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.VersionChangeEvent;
import com.valdanor.pinduoduo.arch.config.internal.util.ConfigHttp;
import com.valdanor.pinduoduo.arch.config.internal.util.NativeGate;
import com.valdanor.pinduoduo.arch.config.internal.util.RequestOptions;
import com.valdanor.pinduoduo.arch.config.internal.util.TaskQueue;
import com.valdanor.pinduoduo.arch.config.internal.util.Uids;
import com.valdanor.pinduoduo.arch.config.internal.util.UpdateSignal;
import com.valdanor.pinduoduo.arch.config.internal.util.VersionGuard;
import com.valdanor.pinduoduo.arch.config.mango.stat.StatReporter;
import com.valdanor.pinduoduo.arch.foundation.Environment;
import com.valdanor.pinduoduo.arch.foundation.Foundation;
import com.valdanor.pinduoduo.arch.foundation.LogHub;
import com.valdanor.pinduoduo.arch.foundation.concurrent.ThreadPools;
import com.valdanor.pinduoduo.arch.foundation.concurrent.Valuable;
import com.valdanor.pinduoduo.arch.foundation.function.Function;
import com.valdanor.pinduoduo.arch.foundation.function.Supplier;
import com.valdanor.pinduoduo.arch.foundation.util.IoUtils;
import com.valdanor.pinduoduo.arch.foundation.util.Optional;
import com.valdanor.pinduoduo.arch.foundation.util.StringUtils;

import lib.common.diff.patch.Patcher;
import lib.common.remote.client.http.HttpCall;
import lib.common.remote.client.http.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ConfigWorker {

    /**
     * Shared by every instance and used for the manifest, patch and full-payload requests alike.
     */
    private static final RequestOptions requestOptions = new RequestOptions();
    private final ConfigDeps configDeps;
    /**
     * Each task removes itself from its own queue when its run finishes, so gray and non-gray work
     * never share a queue.
     */
    private final TaskQueue grayTaskQueue = new TaskQueue();
    private final TaskQueue noneGrayTaskQueue = new TaskQueue();
    private final Supplier<ScheduledExecutorService> executorSupplier;
    private final LogHub.Logger logger = Foundation.getInstance().getLogHub().getLogger("RemoteConfig.ConfigWorker");
    /**
     * 包含的元素只能是 无灰度版本
     */
    private final Set<Long> failedVersions = Collections.synchronizedSet(new HashSet<Long>());
    private final Environment environment;
    private final RawConfigStore rawStore;
    private final Supplier<String> uidSupplier;
    /**
     * Highest version announced to onNewVersion so far (starts at 0); a VersionChangeEvent is
     * dispatched only when this maximum grows.
     */
    private volatile long latestVersion;
    /**
     * Status strings set by the tasks during a run, reported by dispatchStatAndReset and then put
     * back to "none_state".
     */
    private String grayState;
    private String commonState;

    public ConfigWorker(ConfigDeps configDeps) {
        this.environment = Foundation.getInstance().getEnvironment();
        this.executorSupplier = Foundation.getInstance().getServiceRegistry().getScheduledExecutorProvider();
        this.grayState = "none_state";
        this.commonState = "none_state";
        this.configDeps = configDeps;
        this.uidSupplier = Uids.uid;
        this.rawStore = new RawConfigStore();

    }

    /**
     * Collects the keys whose values differ between the two snapshots; values are left null.
     */
    private Map<String, String> computeChangedKeys(Map<String, String> before,
                                                   Map<String, String> after) {
        // Works on the union of both key sets, so added and removed keys count as well; a key
        // absent on one side reads as null. Example: before {a=1,b=2}, after {a=1,c=3} gives
        // {b=null,c=null}.
        Set<String> keySet = new HashSet<>(before.keySet());
        keySet.addAll(after.keySet());
        Map<String, String> changedKeys = new HashMap<>();

        for (String key : keySet) {
            if (!StringUtils.isEqual(before.get(key), after.get(key))) {
                changedKeys.put(key, null);
            }
        }
        return changedKeys;
    }

    private long getConfigHeaderVersion() {
        // Version of the last applied manifest item, written by saveAndApply; 0 until anything has
        // been stored.
        return configDeps.getKvStore().getLong("config_header_ver", 0);
    }

    private void dispatchVersionChange(long current, long version) {
        configDeps.getDispatcher().dispatch(new VersionChangeEvent(String.valueOf(current), String.valueOf(version)));
        logger.info("version change curCvv: %d newCvv %d", current, version);
    }

    private void dispatchStatAndReset() {
        StatReporter.getInstance().report(grayState, commonState);
        // Resetting right after reporting means each non-gray run reports only its own outcome.
        resetStates();

        logger.info("dispatch config stat event successful");
    }

    private void resetStates() {
        grayState = "none_state";
        commonState = "none_state";
    }

    public void scheduleTasks() {
        // The unversioned non-gray task fetches the uid-specific manifest. The gray task gets
        // isForeground=false, which makes it immediate with no random delay.
        noneGrayTaskQueue.add(new NoneGrayConfigTask(null));
        grayTaskQueue.add(new GrayConfigTask(false));
    }

    /**
     * start schedule config task according diff ver from local
     */
    public void onNewVersion(long version) {
        // With the native gate off, an announcement has no effect at all, not even on the update
        // signal or latestVersion.
        if (!NativeGate.isEnabled()) {
            return;
        }
        long curCv = getConfigHeaderVersion();
        // Example: stored header version 5, announced 7 not in failedVersions, so a task for 7 is
        // queued; had 7 failed before, only the update signal is set.
        if (version > curCv) {
            if (!failedVersions.contains(version)) {
                noneGrayTaskQueue.add(new NoneGrayConfigTask(version));

                grayState = "require_update";
                logger.info("current version:" + curCv + "  new version:" + version);
            } else {
                UpdateSignal.getInstance().setUpdated(true);
            }
            //版本变化
            if (version > latestVersion) {
                latestVersion = version;
                dispatchVersionChange(curCv, version);
            }

        } else {
            // Nothing newer than what is stored, so there is nothing to fetch.
            UpdateSignal.getInstance().setUpdated(true);
        }
    }

    /**
     * Writes commons to the common store and grays to the gray store. With triggerUpdate it diffs
     * the merged config store before and after and dispatches a ConfigUpdateEvent only when some
     * key changed; if both maps are null it does nothing.
     */
    void applyConfigs(boolean triggerUpdate, Map<String, String> commons, Map<String, String> grays) {
        if (commons == null && grays == null) {
            return;
        }

        Map<String, String> before = null;
        Map<String, String> after = null;

        // Holding the worker's lock keeps snapshot, write and snapshot together, so a concurrent
        // gray and non-gray apply cannot land between one call's two snapshots.
        synchronized (this) {
            if (triggerUpdate) {
                before = configDeps.getConfigStore().snapshot(false);
            }
            if (commons != null) {
                configDeps.getCommonStore().putAll(commons);
            }
            if (grays != null) {
                configDeps.getGrayStore().putAll(grays);
            }
            if (triggerUpdate) {
                after = configDeps.getConfigStore().snapshot(true);

            }
        }
        if (triggerUpdate) {
            // The diff and dispatch run outside the lock, so listeners are not called while it is
            // held.
            Map<String, String> changedKeys = computeChangedKeys(before, after);
            if (!changedKeys.isEmpty()) {
                configDeps.getDispatcher().dispatch(new ConfigUpdateEvent(changedKeys));
            }
        }
    }

    /**
     * bytes is null when the item's cv already matches the local one; then only the header version
     * is advanced.
     */
    public void saveAndApply(boolean init, byte[] bytes, String cv, long version) throws IOException {
        if (bytes != null) {
            // Parsing comes first, so a payload that is not a JSON string map throws before the
            // raw file or any store is touched; the bytes are decoded with the platform default
            // charset.
            Map<String, String> configs = Foundation.getInstance().getServiceRegistry().getGsonProvider().get().fromJson(new String(bytes),
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            // The raw bytes are stored so that a later diff patch has these exact bytes as its
            // base.
            rawStore.writeRaw(bytes);
            applyConfigs(init, configs, null);
            configDeps.getKvStore().putString("local_cv", cv);

        }
        // Written even when bytes is null, so the header version always moves to the item's cvv.
        configDeps.getKvStore().putLong("config_header_ver", version);
        if (init) {
            configDeps.getDispatcher().dispatch(new ConfigLoadedEvent(String.valueOf(version), 2));
        }
    }

    public void onStart() {
        // no op
    }

    /**
     * One manifest entry, bound by Gson from short JSON keys.
     */
    public static class ConfigItem {

        @SerializedName("cvv")
        public Long configVersion;

        @SerializedName("v")
        public String version;

        @SerializedName("u")
        public String url;

        @SerializedName("m")
        public String md5;

        @SerializedName("d")
        public Map<String, String> diff;

        /**
         * Besides checking, this replaces a null diff with an empty map so that onCItem can call
         * diff.get safely; configVersion must be present and the three strings non-empty.
         */
        boolean isValid() {
            if (diff == null) {
                diff = Collections.emptyMap();
            }
            return configVersion != null
                    && !TextUtils.isEmpty(version)
                    && !TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty(md5);
        }

        @Override
        public String toString() {
            return "CItem{" +
                    "cvv=" + configVersion +
                    ", cv='" + version + '\'' +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", diff=" + diff +
                    '}';
        }
    }

    /**
     * Keeps the last full payload in config_raw_data.txt, the base for diff patches; both methods
     * lock on the store, so a read never overlaps a write.
     */
    class RawConfigStore {
        synchronized byte[] readRaw() throws IOException {
            File rawData = configDeps.getFileStore().getFile("config_raw_data.txt");
            // No file means null, and onCItem then falls back to the full download.
            if (rawData.exists()) {
                BufferedSource buffer = Okio.buffer(Okio.source(rawData));
                try {
                    return buffer.readByteArray();
                } finally {
                    IoUtils.closeQuietly(buffer);
                }
            }
            return null;
        }

        synchronized void writeRaw(byte[] bytes) throws IOException {
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(configDeps.getFileStore().getFile("config_raw_data.txt")));
            bufferedSink.write(bytes);
            bufferedSink.close();
        }
    }

    public static class GrayConfigEntity {

        @SerializedName("grays")
        public Map<String, String> grays;

        @Override
        public String toString() {
            return "GrayConfigEntity{" + "grays=" + grays + '}';
        }
    }

    /**
     * The reference value is the task state. GrayConfigTask.class means not yet scheduled, a
     * ScheduledFuture means scheduled, an HttpCall means the request is in flight, and null means
     * cancelled.
     */
    class GrayConfigTask extends AtomicReference<Object> implements TaskQueue.QueuedTask, Runnable {
        private final boolean immediate;
        private long millis;

        public GrayConfigTask(boolean isForeground) {
            super(GrayConfigTask.class);
            this.millis = SystemClock.elapsedRealtime();
            this.immediate = !isForeground;
        }

        @Override
        public boolean cancel(TaskQueue.QueuedTask startedTask) {
            // Cancels only when startedTask is null: it swaps the state to null and aborts
            // whatever was pending; for any other startedTask it changes nothing and returns
            // false.
            if (startedTask == null) {
                Object pending = getAndSet(null);
                if (pending instanceof ScheduledFuture) {
                    ((ScheduledFuture<?>) pending).cancel(false);
                } else if (pending instanceof HttpCall) {
                    ((HttpCall) pending).cancel();
                }
                return true;
            }
            return false;
        }

        /**
         * Immediate tasks get 0. Otherwise the delay is a random point in 0–300 s, minus the time
         * since construction, floored at 0. Example: random 0.5 gives 150000 ms; created 20 s ago
         * leaves 130000 ms.
         */
        long computeDelayedMillis() {
            long max = 0;
            if (!immediate) {
                int delay = 300;
                max = Math.max(0, (long) (Math.random() * delay * 1000) - (SystemClock.elapsedRealtime() - millis));
            }
            return max;
        }

        @Override
        public void run() {
            logger.info("Do run gray task");
            Object expect;
            // run can begin before start has swapped the token for the future, so it spins until
            // that swap happens.
            do {
                expect = get();
            } while (expect == GrayConfigTask.class);
            // Null means cancel ran first, so no request is made.
            if (expect == null) {
                return;
            }
            final HttpCall config = ConfigHttp.request(configDeps.getKvStore().getString("cur_uid"), uidSupplier);
            // Publishing the HttpCall lets cancel abort it; if cancel won the race, the request is
            // never enqueued.
            if (compareAndSet(expect, config)) {
                config.enqueue(new HttpCall.Callback<GrayConfigEntity>() {
                    @Override
                    public void onFailure(IOException cause) {
                        logger.error(cause, "Get gray config failed. " + cause.getMessage());
                        grayTaskQueue.remove(GrayConfigTask.this);
                    }

                    @Override
                    public void onResponse(HttpResponse<GrayConfigEntity> response) {
                        GrayConfigEntity entity = response.body();
                        // Only a successful response with a non-null grays map is applied, and
                        // then with triggerUpdate so listeners see the changed keys.
                        if (response.isSuccessful() && entity != null && entity.grays != null) {
                            logger.info("Gray entity: %s", entity);
                            applyConfigs(true, null, entity.grays);
                        } else {
                            logger.error("Illegal Gray Response: %s, error body: %s", response.code(), response.errorBody());
                        }
                        grayTaskQueue.remove(GrayConfigTask.this);
                    }
                });
            }
        }

        @Override
        public void start(TaskQueue queue) {
            logger.info("Begin gray task");
            // Schedules only from the initial state, so a start after cancel or a second start
            // does nothing.
            if (get() == GrayConfigTask.class) {
                Class<GrayConfigTask> token = GrayConfigTask.class;
                long delay = computeDelayedMillis();
                ScheduledExecutorService executor = executorSupplier.get();
                ScheduledFuture<?> future = executor.schedule(this, delay, TimeUnit.MILLISECONDS);
                // If cancel ran between scheduling and this swap, the freshly scheduled future is
                // cancelled here.
                if (!compareAndSet(token, future)) {
                    future.cancel(false);
                }
            }
        }
    }

    /**
     * The Boolean is a cancelled flag. A null ver fetches the uid-specific manifest, while a set
     * ver fetches that version's manifest inside VersionGuard enter/exit.
     */
    class NoneGrayConfigTask extends AtomicReference<Boolean> implements TaskQueue.QueuedTask, Runnable {
        private VersionGuard safe;
        private Long ver;

        public NoneGrayConfigTask(Long ver) {
            super(false);
            this.safe = new VersionGuard();
            this.ver = ver;
        }

        private String curCv() {
            return configDeps.getKvStore().getString("local_cv");
        }

        /**
         * 根据配置是否成功返回
         */
        private boolean onCItem(ConfigItem item) throws IOException {
            boolean result = true;
            String curCv = curCv();

            // Example: an unversioned task sees item cvv 9 while the header is 10; the older item
            // is skipped and still counts as success.
            if (ver == null && item.configVersion < getConfigHeaderVersion()) {

                logger.warn("ver:null and item.cvv < curVer");
                grayState = "not_update";
                return true;

            } else if (StringUtils.isEqual(curCv, item.version)) {
                logger.warn("curCv == item.cv");
                grayState = "not_update";
                workingSucceed(null, null, item.configVersion);
                return true;
            }

            grayState = "require_update";
            String patchUrl = item.diff.get(curCv);
            byte[] configData = null;
            if (patchUrl != null) {
                try {
                    byte[] raw = rawStore.readRaw();
                    if (raw != null) {
                        HttpCall.Builder builder = HttpCall.newBuilder(patchUrl);
                        builder.options(requestOptions);
                        HttpCall patchCall = builder.build();
                        // Any exception while fetching or applying the patch only marks
                        // update_failure, and configData stays null so the full download below is
                        // tried.
                        byte[] applied = Patcher.apply(raw, patchCall.bytes());
                        configData = applied;
                    }
                } catch (IOException e) {
                    commonState = "update_failure";
                    logger.warn("io exception");
                } catch (Exception catchAll) {
                    logger.warn(catchAll, "Apply patch failed");
                    commonState = "update_failure";
                }
                // A patched result must match the item MD5; otherwise it is dropped and the full
                // file is fetched.
                if (configData != null && !ConfigTimer.checkMd5(configData, item.md5)) {
                    logger.warn("patchUrl md5 failure");
                    grayState = "check_failure";
                    configData = null;
                }
            }
            if (configData == null) {
                HttpCall.Builder builder = HttpCall.newBuilder(item.url);
                builder.options(requestOptions);
                HttpCall httpCall = builder.build();

                // An IOException here propagates to run; an MD5 mismatch instead leaves configData
                // null and makes this method return false.
                configData = httpCall.bytes();
                if (!ConfigTimer.checkMd5(configData, item.md5)) {
                    logger.warn("url md5 failure");
                    grayState = "check_failure";
                    configData = null;
                }
            }
            if (configData != null) {
                commonState = "update_success";
                workingSucceed(configData, item.version, item.configVersion);
            }
            if (configData == null) {
                result = false;
            }

            return result;
        }

        /**
         * Example for a versioned task: ver 1234 gives host + "00001234.gz". The host comes from
         * v.configV2.host, or the default when it is empty or unparsable as a URL.
         */
        private String toRealUrl() {
            if (ver != null) {
                String host = (String) configDeps.getConfigStore().getValue("v.configV2.host", "https://config-cdn.example/app_config/v2/");
                if (host.isEmpty() || HttpUrl.parse(host) == null) {
                    host = "https://config-cdn.example/app_config/v2/";
                }
                return host + String.format(Locale.getDefault(), "%08d", ver) + ".gz";
            }
            String timeStamp;
            long ts = System.currentTimeMillis() / 1000;
            // Rounds down to the minute, e.g. 1000123 becomes 1000080, so every request in the
            // same minute uses the same URL.
            ts = ts - ts % 60;
            timeStamp = String.valueOf(ts);
            String env = environment.isProd() ? "prod" : "test";
            return String.format("https://config-cdn.example/app_config/v2/%s%s.gz?query_time=%s",
                    uidSupplier.get(),
                    env,
                    timeStamp);
        }

        /**
         * Skipped once cancelled. Otherwise init=true makes saveAndApply dispatch both the
         * changed-key update and a ConfigLoadedEvent.
         */
        private void workingSucceed(byte[] data, String cv, long cvv) throws IOException {
            if (get()) {
                return;
            }
            saveAndApply(true, data, cv, cvv);
        }

        @Override
        public boolean cancel(TaskQueue.QueuedTask startedTask) {
            // Only sets the flag; run checks it before fetching and workingSucceed checks it
            // before saving, so an in-flight fetch still finishes.
            if (startedTask == null) {
                set(true);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            logger.info("Begin Common task with ver %s", ver);
            boolean failed = false;
            // Cleared at the start and set again at the end only if commonState ends as
            // update_success.
            UpdateSignal.getInstance().setUpdated(false);
            grayState = "require_update";
            String reqUrl = toRealUrl();

            // The label lets a cancelled task break straight to the shared cleanup below.
            fetch:
            try {
                if (ver != null) {
                    // enter runs before the cancel check, and exit below runs on every path,
                    // including a cancelled task, which skips the fetch.
                    safe.enter(ver);
                }
                if (get()) {
                    break fetch;
                }

                HttpCall.Builder builder = HttpCall.newBuilder(reqUrl);
                builder.header("Cache-Control", "no-store");
                builder.options(requestOptions);

                HttpCall config = builder.build();
                // The manifest is a map of named items, of which only "default" is used.
                HttpResponse<Map<String, ConfigItem>> response = config.parse(new TypeToken<Map<String, ConfigItem>>() {
                }.getType());
                if (!response.isSuccessful()) {
                    logger.warn("Unexpected %s, body: %s", response.code(), response.errorBody());
                    commonState = "update_failure";
                } else {
                    Optional<ConfigItem> itemOpt = Optional.of(response.body()).map(new Function<Map<String, ConfigItem>, ConfigItem>() {
                        @Override
                        public ConfigItem apply(Map<String, ConfigItem> entity) {
                            return entity.get("default");
                        }
                    });

                    if (itemOpt.isPresent()) {
                        ConfigItem item = itemOpt.get();
                        // Both an invalid item and a failed onCItem mark the run failed, which
                        // blocks this version from being queued again.
                        if (!item.isValid() || !onCItem(item)) {
                            failed = true;
                        }
                    } else {
                        failed = true;
                    }
                }
            } catch (IOException ioException) {
                commonState = "update_failure";
                logger.warn(ioException, "Failed on clist: %s", reqUrl);
            } catch (RuntimeException r) {
                failed = true;
                logger.error(r, "Unexpected Exception on clist: %s", reqUrl);
                commonState = "update_failure";
            }
            if (ver != null) {
                if (failed) {
                    failedVersions.add(ver);
                }
                safe.exit(ver);
            }
            // Cleanup runs on every path, including cancelled runs: queue removal, then the update
            // signal, then the stats report and reset.
            noneGrayTaskQueue.remove(this);

            if (StringUtils.isEqual(commonState, "update_success")) {
                UpdateSignal.getInstance().setUpdated(true);
            }
            dispatchStatAndReset();

        }

        @Override
        public void start(TaskQueue queue) {
            //noinspection unchecked
            Valuable.submit(this, ThreadPools.getExecutor());
        }
    }
}
