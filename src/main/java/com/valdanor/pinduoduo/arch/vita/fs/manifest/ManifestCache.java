package com.valdanor.pinduoduo.arch.vita.fs.manifest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manifests of the installed components, read once per installed version.
 */
public class ManifestCache {
    private static final String TAG = "Vita.ManifestCache";
    private final Map<String, Manifest> cache = new ConcurrentHashMap<>();

    /**
     * Null when the component is not installed or its manifest cannot be read.
     */
    @Nullable
    public Manifest get(@NonNull String compId) {
        LocalComponentInfo info = VitaContext.getModuleProvider().localComponents().getComponent(compId);
        if (info == null || info.dirName == null || info.version == null) {
            return null;
        }
        String key = compId + "@" + info.version;
        Manifest manifest = cache.get(key);
        if (manifest != null) {
            return manifest;
        }
        File manifestFile = new File(new File(VitaContext.getComponentDirOf(compId), info.dirName), compId + ".manifest");
        try {
            manifest = ManifestReader.parse(manifestFile, compId, info.version);
            cache.put(key, manifest);
            return manifest;
        } catch (Exception e) {
            Logger.w(TAG, "read manifest of %s failed: %s", compId, e.getMessage());
            return null;
        }
    }

    @Nullable
    public Manifest getManifest(@NonNull String compId) {
        return get(compId);
    }

    public void invalidate(@NonNull String compId) {
        for (String key : cache.keySet()) {
            if (key.startsWith(compId + "@")) {
                cache.remove(key);
            }
        }
    }
}
