/*
 * Keeps the component named by a CompConfig current and hands its file to callers. setConfig
 * stores the config, registers a Vita update listener that tracks compUpdating, and posts
 * fetchTask 15 s later on the shared handler. fetchTask defers while the component is blacklisted
 * (pendingAfterRelease) or while the app is in the background (fetching plus foregroundListener).
 * Otherwise it asks VitaManager for the latest version and then reschedules, releases the engine,
 * or registers the listener. The FileLoader from getComponentProvider blacklists the component in
 * lock and lifts that in storeFile, which reruns a deferred fetch.
 */
package app.fenvano;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.thread.infra.Handlers;
import com.valdanor.pinduoduo.arch.vita.IFetcherListener;
import com.valdanor.pinduoduo.arch.vita.VitaManager;

import app.foundation.AppTools;
import app.foundation.Foundation;
import app.soltara.ComponentStream;
import app.soltara.FileLoader;
import app.soltara.FileResource;
import webview.bridge.WebViewEngine;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReleaseProvider extends ComponentProviderBase {
    private static final String TAG = "Ktt.Meco.ReleaseProvider";
    /**
     * True while a fetch is owed but waiting for the foreground; foregroundListener schedules a
     * fetch only when this is set, then clears it.
     */
    public volatile boolean fetching;
    /**
     * Set when fetchTask finds the component blacklisted, that is, held by a locked FileLoader;
     * storeFile clears it and reschedules.
     */
    public volatile boolean pendingAfterRelease;
    public CompConfig config;
    /**
     * True between Vita's start-update and finish-update events for this component id; lock
     * refuses to hand out the path while it is set.
     */
    public final AtomicBoolean compUpdating = new AtomicBoolean(false);
    /**
     * Posts onto the shared looper, so fetchTask runs on that thread whichever thread called
     * scheduleFetch.
     */
    public final Handler handler = new Handler(Handlers.sharedHandler().getLooper());
    public final AppTools.ForegroundListener foregroundListener = new AppTools.ForegroundListener() {
        @Override
        public void onForegroundChanged(boolean isForeground) {
            // Only a change to foreground counts; going to the background does nothing here.
            if (!isForeground) {
                return;
            }
            if (fetching) {
                // Clearing the flag after scheduling is safe because the task runs 15 s later; if
                // the app is back in the background by then, fetchTask sets the flag again.
                scheduleFetch();
                fetching = false;
            }

        }
    };
    public final Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            // Thread CPU time, so the cost logged below covers only this thread's work up to the
            // return of fetchLatestComps, not the fetch that ends in the callback.
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();

            // The id is in the blacklist while a FileLoader holds it locked; the fetch waits for
            // storeFile to reschedule it.
            if (VitaManager.get().getBlacklistComps().contains(config.getCompId())) {
                PLog.i(TAG, "fetchMecoComp: meco in vita black list, try after release");
                pendingAfterRelease = true;
                return;
            }

            if (!Foundation.getInstance().getTools().isForeground()) {
                PLog.i(TAG, "stop fetch comps: app is not in foreground");
                fetching = true;
                Foundation.getInstance().getTools().addForegroundListener(foregroundListener);
                return;
            }
            PLog.i(TAG, "begin fetch comps");

            VitaManager.get().fetchLatestComps(Collections.singletonList(config.getCompId()), new IFetcherListener() {
                @Override
                public void onFetchEnd(@NonNull String componentId, @NonNull IFetcherListener.UpdateResult result, @Nullable String msg) {
                    // Read after the fetch ends; an empty version or 0.0.0 is taken to mean the
                    // component was never installed.
                    String vitaVersion = VitaManager.get().getComponentVersion(config.getCompId());
                    PLog.i(TAG, "onFetchEnd componentId: %s, result: %s, msg: %s, vitaVersion: %s",
                            componentId, result.name(), msg, vitaVersion);
                    // Cleared before branching; the FAIL path sets it again when the app is in the
                    // background.
                    fetching = false;

                    if (result == IFetcherListener.UpdateResult.FAIL) {
                        //fetchErr, should try again when app is in foreground
                        PLog.i(TAG, "fetchMecoComp, fetchCompErr: %s", msg);
                        if (Foundation.getInstance().getTools().isForeground()) {
                            // Retry 15 s later while still in the foreground.
                            scheduleFetch();
                        } else {
                            fetching = true;
                            Foundation.getInstance().getTools().addForegroundListener(foregroundListener);
                            //fetch with next time app is in foreground
                        }
                        return;
                    }

                    if (result == IFetcherListener.UpdateResult.SUCCESS) {
                        // A new version arrived, so the engine is released and nothing else is
                        // scheduled.
                        WebViewEngine.release();
                        return;
                    }

                    //no update: check whether the component has been installed before
                    if (!TextUtils.isEmpty(vitaVersion) && !TextUtils.equals(vitaVersion, "0.0.0")) {
                        //meco comp has been in vita
                        PLog.i(TAG, "onFetchEnd: component exists in vita, need update");
                        WebViewEngine.release();
                    }

                    // fetching is false at this point, so this registration on its own triggers no
                    // fetch; the listener only acts after a later path sets fetching again.
                    Foundation.getInstance().getTools().addForegroundListener(foregroundListener);
                }
            });

            long costMillis = SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis;
            PLog.i(TAG, "execute fetch cost " + costMillis);
        }
    };

    public ReleaseProvider() {
    }

    @Override
    public void setConfig(CompConfig config) {
        // Stored before scheduleFetch below, because fetchTask and lock read config.getCompId()
        // when they run.
        this.config = config;

        // Removed so a new config starts with no foreground retry registered; it is added again
        // when a fetch is owed in the background or from onFetchEnd.
        Foundation.getInstance().getTools().removeForegroundListener(foregroundListener);
        // A new listener is added on each call; it captures the config passed to this call and
        // compares its id with the update sets.
        VitaManager.get().addOnCompUpdateListener(new VitaManager.OnCompUpdateListener() {
            @Override
            public void beforeCompUpdate(String compName, String oldVersion, String newVersion) {

            }

            @Override
            public void onCompStartUpdate(@Nullable Set<String> set, boolean b) {
                // A null set carries no ids, so it is ignored.
                if (set == null) {
                    return;
                }
                if (set.contains(config.getCompId())) {
                    PLog.i(TAG, "onCompStartUpdate: meco %s", config.getCompId());
                    compUpdating.set(true);
                }
            }

            @Override
            public void onCompStartUpdate(@Nullable Set<String> set) {
                // The short overloads delegate with false; the flag is not read in either
                // two-argument version.
                onCompStartUpdate(set, false);
            }

            @Override
            public void onCompFinishUpdate(@NonNull List<String> list) {
                onCompFinishUpdate(list, false);
            }

            @Override
            public void onCompFinishUpdate(@NonNull List<String> list, boolean b) {
                // A finish event is ignored unless a start event for this component was seen
                // first.
                if (!compUpdating.get()) {
                    return;
                }
                if (list.contains(config.getCompId())) {
                    PLog.i(TAG, "onCompFinishUpdate: meco %s", config.getCompId());
                    compUpdating.set(false);
                }
            }

            @Override
            public void onCompUpdated(String compName) {

            }
        });

        // The first fetch runs 15 s after the config is set.
        scheduleFetch();
    }

    public final void scheduleFetch() {
        // Removing the pending task first collapses repeated calls into one run 15 s after the
        // last call; e.g. calls at 0 s and 10 s give a single run at 25 s.
        handler.removeCallbacks(fetchTask);
        handler.postDelayed(fetchTask, 15000L);
    }

    @Override
    public FileLoader getComponentProvider() {
        // Each loader tracks its own lock state in componentPath: empty means unlocked, and a path
        // is set from lock until storeFile.
        return new FileLoader() {
            @Nullable
            public volatile String componentPath;

            @Override
            public synchronized ComponentStream openFile() throws IOException {
                PLog.i(TAG, "getMecoComponentProvider.MecoComponentProvider.getInputStream: comp path %s", componentPath);
                if (TextUtils.isEmpty(componentPath)) {
                    PLog.i(TAG, "getComponentInput: path is null");
                    return null;
                }
                return new FileResource(new File(componentPath));
            }

            @Override
            public synchronized boolean lock() {
                if (!TextUtils.isEmpty(componentPath)) {
                    PLog.w(TAG, "getMecoComponentProvider.MecoComponentProvider.lock: call release() before lock again");
                    return false;
                }

                if (compUpdating.get()) {
                    PLog.i(TAG, "getMecoComponentProvider.MecoComponentProvider.lock: vita is updating meco comp, wait for update finish");
                    return false;
                }

                // Blacklisted before the directory is looked up, so fetchTask defers instead of
                // fetching while the path is in use.
                VitaManager.get().addBlacklistComps(config.getCompId());
                PLog.i(TAG, "lock: addBlacklistComps: %s", config.getCompId());

                String compRootPath = VitaManager.get().getComponentDir(config.getCompId());
                if (TextUtils.isEmpty(compRootPath)) {
                    PLog.i(TAG, "lock fail cause vita_id: %s root dir not exist", config.getCompId());

                    // Undoes the blacklist on failure, or fetches would stay blocked with nothing
                    // left to release it.
                    VitaManager.get().removeBlacklistComps(config.getCompId());
                    return false;
                }
                // The file is the vita name inside the component directory, e.g.
                // <compDir>/arm64flat.
                File compFile = new File(compRootPath, config.getVitaName());
                componentPath = compFile.getAbsolutePath();
                PLog.i(TAG, "getMecoComponentProvider.MecoComponentProvider.lock: get comp path %s", componentPath);

                return true;
            }

            @Override
            public synchronized void storeFile(ComponentStream data, String key, boolean success) {
                // Acts as the release step: it frees the stream, lifts the blacklist and clears
                // the path, so lock can succeed again; key and success are not read.
                PLog.i(TAG, "getMecoComponentProvider.MecoComponentProvider.release: comp path %s", componentPath);
                if (data != null) {
                    data.release();
                }

                VitaManager.get().removeBlacklistComps(config.getCompId());
                PLog.i(TAG, "release: removeBlacklistComps: %s", config.getCompId());

                componentPath = null;

                // a fetch skipped while the component was locked runs now
                if (pendingAfterRelease) {
                    PLog.i(TAG, "getMecoComponentProvider.release: update after release");
                    pendingAfterRelease = false;
                    scheduleFetch();
                }
            }

            @Override
            public synchronized long getLastModified() {
                // Gives 0 when unlocked; File.lastModified also gives 0 for a file that does not
                // exist.
                if (!TextUtils.isEmpty(componentPath)) {
                    return new File(componentPath).lastModified();
                }
                return 0L;
            }

            @Override
            public void setHeaders(@Nullable Map<String, String> map) {
            }

            /**
             * True while a locked component path is held and still on disk.
             */
            @Override
            public synchronized boolean isValid() {
                return !TextUtils.isEmpty(componentPath) && new File(componentPath).exists();
            }

            /**
             * Move mode: moves the locked component into the given directory. 1 when it was
             * moved, 0 otherwise.
             */
            @Override
            public synchronized int checkStatus(@Nullable String targetDir) {
                if (TextUtils.isEmpty(componentPath) || TextUtils.isEmpty(targetDir)) {
                    return 0;
                }
                // renameTo makes targetDir the new path of the component file itself;
                // componentPath is not updated, so after a move isValid returns false until the
                // next lock.
                return new File(componentPath).renameTo(new File(targetDir)) ? 1 : 0;
            }
        };
    }
}
