/*
 * Central exception pipeline. Static helpers run work, report anything it throws under a tag, and
 * log any main-thread work that took over 5000 ms. reportWithTag passes each report through the
 * GokuConfig flags and then hands it to each uploader in list order, CmtUploader before
 * RhinoUploader. Registered providers are merged into one JSON string, which register() installs
 * as the extra-info source for the foundation exception hooks. One shared instance is created
 * lazily through InstanceHolder.
 */
package app.goku;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.thread.THREAD_TYPE;

import effect.component.ComponentKeys;
import effect.component2.ComponentFlags;
import effect.component2.ComponentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;

@Domain(
        author = "张三"
)
public class ExceptionReporter {
    public static final String TAG = ComponentKeys.componentKey("Goku");
    /**
     * Guarded by synchronizing on the set itself; add, remove and collect all take that lock.
     */
    public final Set<ExtraInfoProvider> providers = new HashSet();
    public volatile boolean started = false;
    @NonNull
    public List<ExceptionUploader> uploaders;
    /**
     * Handed to every uploader with each report; CmtUploader turns its values into tags.
     */
    @NonNull
    public final Map<String, ComponentInfo> extras;
    /**
     * Not final, so the flag source can be replaced; the constructor starts it as a GokuConfig.
     */
    @NonNull
    public ComponentFlags config;

    public ExceptionReporter() {
        this.initUploaders();
        this.extras = new HashMap();
        this.config = new GokuConfig();
    }

    @Nullable
    public static <TResult> TResult callWithTiming(@NonNull Callable<TResult> call, @NonNull String tag) {
        long now = System.currentTimeMillis();

        Object result;
        try {
            result = call.call();
        } catch (Throwable throwable) {
            getInstance().reportWithTag(throwable, tag);
            result = null;
        }

        checkTimeout(now, tag, Thread.currentThread() == Looper.getMainLooper().getThread());
        return (TResult) result;
    }

    public static void runOnDefault(@NonNull Runnable runnable, @NonNull String tag) {
        runOnExecutor(runnable, tag, THREAD_TYPE.DEFAULT);
    }

    /**
     * Anything the runnable throws is reported under tag instead of escaping into the executor.
     * Whether the run counts as main-thread comes from threadType, not from the thread that
     * actually runs it.
     */
    public static void runOnExecutor(@NonNull final Runnable runnable, @NonNull final String tag, final THREAD_TYPE threadType) {
        threadType.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();

                try {
                    runnable.run();
                } catch (Throwable throwable) {
                    ExceptionReporter.getInstance().reportWithTag(throwable, tag);
                }

                ExceptionReporter.checkTimeout(now, tag, threadType.isUIThread());
            }
        }, tag);
    }

    public static void checkTimeout(long time, @NonNull String tag, boolean onMain) {
        long delta = System.currentTimeMillis() - time;
        // Both conditions must hold. For example, a start at 1000 and a now of 7000 give a delta
        // of 6000, which is over 5000 ms, so a main-thread task is logged while a background one
        // is not.
        if (delta > 5000L && onMain) {
            Foundations.foundation().LOG().e(TAG, " checkTimeOutTime cost time out on MainThread : (" + delta + " ms )   +  tag = " + tag);
        }

    }

    public final void initUploaders() {
        this.uploaders = new ArrayList();
        this.uploaders.add(new CmtUploader());
        this.uploaders.add(new RhinoUploader());
    }

    public final Map<String, String> collectExtraInfo() {
        Map<String, String> extra = new HashMap();
        synchronized (this.providers) {
            // Providers are merged in HashSet order, which is unspecified, so when two providers
            // return the same key, either value may win.
            for (ExtraInfoProvider provider : this.providers) {
                extra.putAll(provider.extraInfo());
            }
            return extra;
        }
    }

    public final Map<String, String> buildExtraInfoMap() {
        Map<String, String> extra = this.collectExtraInfo();
        // All entries become one JSON object string under the single key effectExtraInfo; for
        // example, a=1 and b=2 become {"a":"1","b":"2"}.
        JSONObject extraJson = new JSONObject(extra);
        Map<String, String> info = new HashMap();
        info.put("effectExtraInfo", extraJson.toString());
        Foundations.foundation().LOG().i(TAG, "generateExtraInfoMap:" + info);
        return info;
    }

    public void addExtraProvider(ExtraInfoProvider provider) {
        synchronized (this.providers) {
            this.providers.add(provider);
        }
    }

    public void removeExtraProvider(ExtraInfoProvider provider) {
        synchronized (this.providers) {
            this.providers.remove(provider);
        }
    }

    public void register() {
        if (!this.started) {
            this.started = true;
            // All three hooks answer with a freshly built map, so the providers are queried again
            // each time the foundation asks.
            Foundations.foundation().EXCEPTION().setContext(new app.effect2.ExceptionReporter.ExceptionInfo() {
                @Override
                public Map<String, String> extraInfo() {
                    return ExceptionReporter.this.buildExtraInfoMap();
                }
            });
            Foundations.foundation().EXCEPTION().setReporter(new app.effect2.ExceptionReporter.ExceptionReportInfo() {
                @Override
                public Map<String, String> extraInfo() {
                    return ExceptionReporter.this.buildExtraInfoMap();
                }
            });
            Foundations.foundation().EXCEPTION().setCallback(new app.effect2.ExceptionReporter.ExceptionContext() {
                @Override
                public Map<String, String> extraInfo() {
                    return ExceptionReporter.this.buildExtraInfoMap();
                }
            });
        }
    }

    public void report(Throwable throwable) {
        this.reportWithTag(throwable, "");
    }

    public void reportWithTag(Throwable throwable, String tagNamespace) {
        Foundations.foundation().LOG().i(TAG, "exception() called with: throwable = [" + throwable + "], tag = [" + tagNamespace + "]");
        if (!config.isLoaded()) {
            return;
        }

        if (!config.isSupported(tagNamespace)) {
            Foundations.foundation().LOG().e(TAG, "exception() called with: enableGokuByTagName = :" + tagNamespace);
            return;
        }


        // Internal builds crash on purpose so the failure is noticed.
        if (config.isReady() && Foundations.foundation().APP_TOOLS().isInternalEnvironment()) {
            // Thrown before any uploader runs, so nothing is uploaded here. A caller such as
            // callWithTiming gets a RuntimeException that wraps the original.
            throw new RuntimeException(throwable);
        }

        for (ExceptionUploader uploader : this.uploaders) {
            // Each uploader has its own try, so a failing uploader is logged and the next one
            // still runs.
            try {
                uploader.upload(throwable, this.extras, tagNamespace, config);
            } catch (Exception e) {
                Logger.e(TAG, e);
                e.printStackTrace();
            }
        }

    }

    public static class InstanceHolder {
        /**
         * Created on first access to InstanceHolder; the JVM's class initialization makes that
         * happen once, even with concurrent callers.
         */
        public static final ExceptionReporter instance = new ExceptionReporter();

        public static ExceptionReporter get() {
            return instance;
        }
    }

    public static ExceptionReporter getInstance() {
        return InstanceHolder.get();
    }
}
