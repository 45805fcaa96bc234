/*
 * Runs a one-time refresh of locally recorded component metadata from the server. The refresh is
 * gated by a config switch, by the app being in the foreground, and by a version marker stored in
 * MMKV. checkUpdate decides whether the refresh is needed and schedules fetchRemoteMetaInfo on the
 * BS pool after timeoutMs. That method sends every local component name in one FetchRequest, and
 * onFetchResult writes the returned entries back into the registry. The marker is set to 1 only
 * when there were no local components or when the fetch succeeded, so a failure leaves it
 * unchanged for a later checkUpdate to retry.
 */
package com.valdanor.pinduoduo.arch.vita.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.IConfigCenter;
import com.valdanor.pinduoduo.arch.vita.IForeground;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.client.FetchRequest;
import com.valdanor.pinduoduo.arch.vita.client.FetchResp;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.version.VersionCalculator;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CompMetaInfoUpdater {
    private static final String TAG = "Vita.CompMetaInfoUpdater";
    /**
     * MMKV key for the metadata version already applied; a missing key reads as 0, which means the
     * refresh has never completed.
     */
    private static final String VERSION_KEY = "vita_current_comp_meta_info_version";

    @NonNull
    private final LocalComponentRegistry localStore;
    @NonNull
    private final VersionCalculator versionCalculator;
    @NonNull
    private final VitaComponentStore fileManager;
    @NonNull
    private final VitaClient vitaClient;
    @NonNull
    private final IForeground foreground;
    @NonNull
    private final IConfigCenter configCenter;
    /**
     * Delay in milliseconds before the scheduled fetch runs; the six-argument constructor passes
     * 5000.
     */
    private final long timeoutMs;

    public CompMetaInfoUpdater(@NonNull LocalComponentRegistry localStore, @NonNull VersionCalculator versionCalculator, @NonNull VitaComponentStore fileManager, @NonNull IForeground foreground, @NonNull IConfigCenter configCenter, @NonNull VitaClient vitaClient) {
        this(localStore, versionCalculator, fileManager, foreground, configCenter, vitaClient, 5000);
    }

    public CompMetaInfoUpdater(@NonNull LocalComponentRegistry localStore, @NonNull VersionCalculator versionCalculator, @NonNull VitaComponentStore fileManager, @NonNull IForeground foreground, @NonNull IConfigCenter configCenter, @NonNull VitaClient vitaClient, long timeoutMs) {
        this.localStore = localStore;
        this.versionCalculator = versionCalculator;
        this.fileManager = fileManager;
        this.vitaClient = vitaClient;
        this.foreground = foreground;
        this.configCenter = configCenter;
        this.timeoutMs = timeoutMs;
    }

    public void checkUpdate() {
        // Only the exact string "true" enables the check; the default "false" or any other value
        // returns early.
        boolean metaInfoPatrolSwitch = TextUtils.equals("true", configCenter.getExpValue("vita_switch_check_comp_meta_info_update", "false"));
        if (!metaInfoPatrolSwitch) return;
        boolean isBackground = foreground.isBackground();
        // In the background the check returns without touching the marker, so a later foreground
        // call can try again.
        if (isBackground) return;

        Logger.i(TAG, "checkUpdate, start");
        int currentVersion = fileManager.getMmkv().getInt(VERSION_KEY, 0);
        // This target must match the one in fetchRemoteMetaInfo, because that is the value stored.
        // With 0 stored and a target of 1 the fetch is scheduled, and once 1 is stored every later
        // call stops here.
        final int targetVersion = 1;
        if (currentVersion < targetVersion) {
            Logger.i(TAG, "checkUpdate, ready to update, currentVersion: %s, targetVersion: %s", currentVersion, targetVersion);
            // The fetch is scheduled rather than run inline, so checkUpdate returns at once on the
            // calling thread.
            ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.BS, "CompMetaInfoUpdater#checkUpdate", this::fetchRemoteMetaInfo, timeoutMs);
        }
    }

    private void fetchRemoteMetaInfo() {
        final int targetVersion = 1;
        Logger.i(TAG, "update, start");

        Collection<LocalComponentInfo> allLocalComps = localStore.getAllLocalComps();
        // With no local components there is nothing to refresh, so the marker is committed as done
        // without contacting the server.
        if (allLocalComps.isEmpty()) {
            Logger.w(TAG, "update, local component is empty!");
            fileManager.getMmkv().putInt(VERSION_KEY, targetVersion).commit();
            return;
        }

        // 构造请求参数
        FetchRequest fetchReq = new FetchRequest();
        // Each component is sent by name only, built from its unique name with no local version
        // attached.
        for (LocalComponentInfo info : allLocalComps) {
            fetchReq.getComponents().add(UpdateComp.fromOnlyName(info.uniqueName));
        }
        // Virtual versions are computed from the keys of the components just added, so this call
        // must come after the loop.
        fetchReq.setVirtualVersions(versionCalculator.calculate(fetchReq.getComponentKeys()));
        Logger.i(TAG, "update, start fetch, fetchReq: %s", fetchReq);
        // The callback carries targetVersion so that onFetchResult stores the same value this
        // method was written for.
        vitaClient.fetch(fetchReq, (code, resp) -> onFetchResult(targetVersion, code, resp));
    }

    private void onFetchResult(int targetVersion, int code, FetchResp resp) {
        // A non-zero code or a null response returns without writing the marker, which leaves the
        // refresh pending for the next checkUpdate.
        if (code != 0 || resp == null) {
            Logger.w(TAG, "update, vita client fetch result code: %s", code);
            return;
        }

        Logger.i(TAG, "update, fetch success, fetchResp: %s", resp);

        List<LocalComponentInfo> toUpdateComps = new ArrayList<>();
        for (RemoteComponentInfo remote : resp.getLatestComponents()) {
            // Entries with a null value or an empty unique name are dropped rather than converted.
            if (remote == null || TextUtils.isEmpty(remote.uniqueName)) continue;
            toUpdateComps.add(RemoteComponentInfo.toLocalComponentInfo(remote));
        }

        // An empty result skips the registry write but still falls through to the marker write
        // below.
        if (!toUpdateComps.isEmpty()) {
            Logger.i(TAG, "update, update local comps, toUpdateComps: %s", JsonUtils2.toJson(toUpdateComps));
            localStore.addComponents(toUpdateComps);
        }
        // The marker is written after the registry update, so the refresh counts as done even when
        // the server returned no usable entries.
        fileManager.getMmkv().putInt(VERSION_KEY, targetVersion).commit();
    }
}
