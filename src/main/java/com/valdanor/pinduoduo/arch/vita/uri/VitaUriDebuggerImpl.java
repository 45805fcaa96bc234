package com.valdanor.pinduoduo.arch.vita.uri;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.IVitaDebugger;
import com.valdanor.pinduoduo.arch.vita.VitaUriResolver;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriInfo;
import com.valdanor.pinduoduo.arch.vita.model.ScanCompInfo;
import com.valdanor.pinduoduo.arch.vita.model.VitaUriFile;
import com.valdanor.pinduoduo.arch.vita.utils.Md5Utils;
import com.valdanor.pinduoduo.vita.patch.inner.Md5Checker;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VitaUriDebuggerImpl implements VitaUriResolver {

    private final static String LOG_TAG = "Vita.VitaUriDebuggerImpl";
    /**
     * Keyed by the full uri; each list holds one entry per component that declares that uri, in
     * scan order.
     */
    private final Map<String, List<UriInfo>> uriMap;
    @NonNull
    private final IVitaDebugger debugger;

    public VitaUriDebuggerImpl(@NonNull IVitaDebugger debugger) {
        this.uriMap = new ConcurrentHashMap<>();
        this.debugger = debugger;

        // The listener keeps the index in step with later changes, and the direct call below fills
        // it for components already intercepted.
        debugger.addInterceptCompChangedListener(this::updateUriMap);
        updateUriMap();
    }

    public void updateUriMap() {
        // Clearing first means a component that is no longer intercepted loses all its URIs on the
        // next rebuild.
        uriMap.clear();
        List<ScanCompInfo> scanCompInfoList = debugger.getAllInterceptedComps();
        for (ScanCompInfo scanCompInfo : scanCompInfoList) {
            for (UriInfo u : scanCompToUris(scanCompInfo)) {
                // When two components declare the same uri, both entries are kept and the
                // earlier-scanned one is the one loadPathByUri returns.
                List<UriInfo> relativeUriInfoList = uriMap.get(u.uri);
                if (relativeUriInfoList == null) {
                    relativeUriInfoList = new LinkedList<>();
                    uriMap.put(u.uri, relativeUriInfoList);
                }
                relativeUriInfoList.add(u);
            }
        }
        Logger.i(LOG_TAG, "updateUriMap, scanCompInfo list: %s, to uriMap: %s", scanCompInfoList, uriMap);
    }

    @NonNull
    private List<UriInfo> scanCompToUris(@Nullable ScanCompInfo scanCompInfo) {
        List<UriInfo> uriInfoList = new LinkedList<>();
        // Any missing id, schema set or directory name gives an empty list, so the component adds
        // nothing to the index.
        if (scanCompInfo == null || scanCompInfo.componentId == null ||
                scanCompInfo.schemas == null || scanCompInfo.schemas.isEmpty() || scanCompInfo.dirName == null) {
            return uriInfoList;
        }

        // http is served as https
        if (scanCompInfo.schemas.remove("http") && !scanCompInfo.schemas.contains("https")) {
            scanCompInfo.schemas.add("https");
        }

        String compId = scanCompInfo.componentId;
        File compPath = new File(debugger.getDebuggerDir(), scanCompInfo.dirName);
        File md5checkerFile = new File(compPath, compId + ".md5checker");
        Md5Checker md5Checker = Md5Utils.readMd5Checker(md5checkerFile.getAbsolutePath());
        if (md5Checker == null || md5Checker.md5PackMap == null || md5Checker.md5PackMap.isEmpty()) {
            Logger.w(LOG_TAG, "compToUri, md5checker is invalid or md5_list is empty! scanResult: %s, md5checker: %s", scanCompInfo, md5Checker);
            return uriInfoList;
        }

        // The manifest is listed in the md5 map but is skipped below, so it never gets a uri.
        String bundleName = compId + ".manifest";

        for (String schema: scanCompInfo.schemas) {
            for (Map.Entry<String, Md5Checker.Md5Pack> e: md5Checker.md5PackMap.entrySet()) {
                if (e == null) {
                    continue;
                }

                String relativePath = e.getKey();
                Md5Checker.Md5Pack md5Pack = e.getValue();

                if (relativePath == null || relativePath.equals(bundleName)) {
                    continue;
                }
                String uri = schema + "://" + relativePath;
                File file = new File(compPath, relativePath);
                // A missing file still gets an entry, with an empty path that loadPathByUri
                // rejects at its isFile check.
                String absolutePath = file.isFile() ? file.getAbsolutePath() : "";
                if (TextUtils.isEmpty(absolutePath)) {
                    Logger.w(LOG_TAG, "compToUri, file is invalid! scanResult: %s, file: %s", scanCompInfo, file);
                }

                // Without an Md5Pack, the entry is recorded with size 0 and a null md5.
                long size = 0L;
                String md5 = null;
                if (md5Pack != null) {
                    size = md5Pack.length;
                    md5 = md5Pack.md5;
                }

                uriInfoList.add(new UriInfo(uri, compId, scanCompInfo.getVersion(), relativePath, absolutePath, size, md5));
            }
        }

        return uriInfoList;
    }

    @Nullable
    @Override
    public VitaUriFile loadPathByUri(@Nullable String uri) {
        List<UriInfo> uriInfoList = uriMap.get(uri);
        if (uriInfoList == null || uriInfoList.isEmpty()) {
            Logger.i(LOG_TAG, "loadPathByUri, not found uri in uriMap, uri: %s, uriMap: %s", uri, uriMap);
            return null;
        }

        // Only the first entry is used, even when several components share the uri.
        UriInfo uriInfo = uriInfoList.get(0);

        if (uriInfo == null || uriInfo.absolutePath == null) {
            Logger.w(LOG_TAG, "loadPathByUri, absolutePath is null! uri: %s", uri);
            return null;
        }

        // Rechecked at lookup time because the file may have been removed after the index was
        // built.
        if (!new File(uriInfo.absolutePath).isFile()) {
            Logger.w(LOG_TAG, "loadPathByUri, file wrong! not exists or not file! uri: %s, absolutePath: %s", uri, uriInfo.absolutePath);
            return null;
        }

        return new VitaUriFile(uriInfo, debugger.getCompInstallTime(uriInfo.compId));
    }

    @Nullable
    @Override
    public VitaUriFile loadPathByRelative(@NonNull String compId, @Nullable String relativePath) {
        // A disabled debugger makes this lookup always miss.
        if (!debugger.isEnable()) {
            return null;
        }

        if (relativePath == null || TextUtils.isEmpty(relativePath)) {
            Logger.w(LOG_TAG, "loadPathByRelative: empty relativePath!");
            return null;
        }

        File debugDir = debugger.getDebuggerDir();
        if (debugDir == null) {
            Logger.w(LOG_TAG, "loadPathByRelative: debug dir is null!");
            return null;
        }

        // For example, compId "shop" and relativePath "a.com/x.js" give
        // "<debugDir>/shop/a.com/x.js"; the loader passes its default directory as compId.
        String debugFilePath = debugDir.getAbsolutePath() + File.separator + compId + File.separator + relativePath;

        File debugFile = new File(debugFilePath);
        if (!debugFile.exists() || !debugFile.isFile()) {
            Logger.w(LOG_TAG, "loadPathByRelative: debug file is not exists!");
            return null;
        }

        Logger.i(LOG_TAG, "loadPathByRelative: success! %s to %s", relativePath, debugFilePath);
        // Built from the path alone, without a UriInfo or install time.
        return new VitaUriFile(debugFilePath);
    }

}
