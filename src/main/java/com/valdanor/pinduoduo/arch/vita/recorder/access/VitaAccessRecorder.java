/*
 * Records component accesses and answers queries over the stored access rows. Listeners are kept
 * in a list guarded by the instance lock. dispatchAccess copies that list under the lock and then
 * calls each listener outside it, so a listener may add or remove listeners while being notified.
 * When the feature flag is on at construction, an AccessUpdater is registered; it moves each batch
 * onto a background handler, merges the batch per component version into access rows, and writes
 * them with one insertAll. The query methods read straight from the access DAO.
 */
package com.valdanor.pinduoduo.arch.vita.recorder.access;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.database.VitaDatabase2;
import com.valdanor.pinduoduo.arch.vita.database.access.VitaAccessInfo;
import com.valdanor.pinduoduo.arch.vita.fetch.CompAccess;
import com.valdanor.pinduoduo.arch.vita.report.AccessListener;
import com.valdanor.pinduoduo.arch.vita.utils.VitaAbFlags;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.EmptyChecks;

public class VitaAccessRecorder {

    private static final String TAG = "Vita.VitaAccessRecorder";

    @NonNull
    private final VitaDatabase2 database;

    @NonNull
    private final List<AccessListener> listeners = new ArrayList<>();

    public VitaAccessRecorder(@NonNull VitaDatabase2 database) {
        this.database = database;
        // The flag is read once here, so turning it on or off later neither adds nor removes the
        // updater.
        if (VitaAbFlags.isAccessRecorderEnabled()) {
            addListener(new AccessUpdater());
        }
    }

    public synchronized void removeListener(@NonNull AccessListener accessListener) {
        listeners.remove(accessListener);
    }

    public synchronized void addListener(@NonNull AccessListener accessListener) {
        listeners.add(accessListener);
    }

    @WorkerThread
    @NonNull
    public List<VitaAccessInfo> queryByCompId(@NonNull String compId) {
        // Runs a database query on the calling thread, hence the worker-thread annotation.
        return database.safelyAccessDao().getByCompId(compId);
    }

    @Nullable
    public VitaAccessInfo queryByCompIdVersion(@NonNull String compId, @NonNull String version) {
        return database.safelyAccessDao().getByCompIdVersion(compId, version);
    }

    public void dispatchAccess(@NonNull List<CompAccess> accesses) {
        // An empty batch returns at once and no listener is notified.
        if (EmptyChecks.isCollectionEmpty(accesses))
            return;

        List<AccessListener> snapshot;
        // Copying under the lock lets listeners run without holding it and keeps the loop safe
        // from concurrent add or remove calls.
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (AccessListener listener : snapshot) {
            listener.onAccess(accesses);
        }
    }

    @NonNull
    @WorkerThread
    public List<VitaAccessInfo> getAll() {
        return database.safelyAccessDao().loadAll();
    }

    public class AccessUpdater implements AccessListener {

        private static final String TAG = "Vita.VitaAccessUpdate";

        /**
         * The private constructor means only the enclosing recorder creates updaters, each bound
         * to its database.
         */
        private AccessUpdater() {}

        /**
         * Each distinct component version either loads its stored row or starts a new one, then
         * every access to it is counted. All
         * rows are written with a single insertAll at the end.
         */
        private void recordAccesses(List<CompAccess> accesses) {
            List<VitaAccessInfo> toUpdate = new ArrayList<>();
            // Keys are two-element lists compared by content, so equal compId and version strings
            // map to the same row. For [(a,1), (a,1), (b,2)], a is looked up once and counted
            // twice, b is looked up and counted once, and two rows are written.
            Map<List<String>, VitaAccessInfo> seen = new HashMap<>();
            for (CompAccess compAccess : accesses) {
                Logger.i(TAG, "onCompAccess, compId : %s, version : %s", compAccess.getCompId(), compAccess.getVersion());
                VitaAccessInfo accessInfo;

                List<String> key = Arrays.asList(compAccess.getCompId(), compAccess.getVersion());
                accessInfo = seen.get(key);
                if (accessInfo == null) {
                    // The DAO is queried only on the first sight of a key in this batch; repeats
                    // reuse the row held in the map.
                    accessInfo = database.safelyAccessDao().getByCompIdVersion(compAccess.getCompId(), compAccess.getVersion());
                    if (accessInfo == null) {
                        Logger.i(TAG, "compId : %s , version : %s, first access", compAccess.getCompId(), compAccess.getVersion());
                        accessInfo = new VitaAccessInfo(compAccess.getCompId(), compAccess.getVersion());
                    }
                    seen.put(key, accessInfo);
                    // Stored rows are added as well as new ones so that their updated counts are
                    // passed to insertAll with the rest.
                    toUpdate.add(accessInfo);
                }
                accessInfo.recordAccess();
            }

            database.safelyAccessDao().insertAll(toUpdate);
        }

        @Override
        public void onAccess(@NonNull List<CompAccess> accesses) {
            // The list is captured as is and read later on the handler thread, so the DAO work
            // stays off the dispatching thread.
            HandlerBuilder.createDeprecated(ThreadBiz.BS).post("VitaAccessUpdater#onCompAccess", () -> recordAccesses(accesses));
        }
    }
}
