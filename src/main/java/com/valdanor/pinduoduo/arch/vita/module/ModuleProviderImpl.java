package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.CompUpdater;
import com.valdanor.pinduoduo.arch.vita.IFetcherListener;
import com.valdanor.pinduoduo.arch.vita.IForeground;
import com.valdanor.pinduoduo.arch.vita.IVitaDebugger;
import com.valdanor.pinduoduo.arch.vita.IVitaProvider;
import com.valdanor.pinduoduo.arch.vita.VitaUriLoader;
import com.valdanor.pinduoduo.arch.vita.cleaner.CleanListener2;
import com.valdanor.pinduoduo.arch.vita.cleaner.CleanResult;
import com.valdanor.pinduoduo.arch.vita.cleaner.VitaCleaner;
import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriInfo;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyForeground;
import com.valdanor.pinduoduo.arch.vita.fs.ComponentFileSystem;
import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;
import com.valdanor.pinduoduo.arch.vita.fs.component.DefaultLocalCompInfoManager;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.memory_cache.VitaCacheController;
import com.valdanor.pinduoduo.arch.vita.model.CompDownloadInfo;
import com.valdanor.pinduoduo.arch.vita.model.FetchRequestInfo;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.model.ScanCompInfo;
import com.valdanor.pinduoduo.arch.vita.model.VitaUriFile;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.arch.vita.version_control.VersionControlImpl;
import com.valdanor.pinduoduo.arch.vita.virtualversion.VirtualVersionMapProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The modules of this build. Local component bookkeeping, file system, version control and the
 * reports are the SDK's own; the component server is not reachable from this build, so fetches end
 * as "no update", and the debug scanner, uri index, cleaner, migrator and memory cache are the
 * plain versions that change nothing.
 */
public class ModuleProviderImpl implements ModuleProvider {
    private static final String TAG = "Vita.ModuleProvider";
    private static final long MIN_FREE_STORAGE = 30L * 1024 * 1024;

    private volatile LocalComponentRegistry localComponents;
    private volatile ComponentFileSystem componentFileSystem;
    private volatile ErrorTracker errorTracker;
    private volatile VersionController versionController;
    private volatile IVitaMMKV mmkv;
    private volatile IForeground foreground;
    private volatile LowPower lowPower;
    private volatile boolean lowPowerLoaded;
    private final VirtualVersions virtualVersions = new VirtualVersions();
    private final VitaClient vitaClient = new VitaClient() {
    };

    private IVitaProvider provider() {
        return VitaContext.getVitaProvider();
    }

    @NonNull
    @Override
    public LocalComponentRegistry localComponents() {
        if (localComponents == null) {
            synchronized (this) {
                if (localComponents == null) {
                    localComponents = new DefaultLocalCompInfoManager();
                }
            }
        }
        return localComponents;
    }

    @NonNull
    @Override
    public ComponentFileSystem componentFileSystem() {
        if (componentFileSystem == null) {
            synchronized (this) {
                if (componentFileSystem == null) {
                    componentFileSystem = new ComponentFileSystem(localComponents(), VitaContext.getVitaFileManager(), errorTracker());
                }
            }
        }
        return componentFileSystem;
    }

    @NonNull
    @Override
    public VitaClient vitaClient() {
        return vitaClient;
    }

    @NonNull
    @Override
    public ErrorTracker errorTracker() {
        if (errorTracker == null) {
            errorTracker = (compId, code, message, extras) -> {
                Map<String, String> base = new HashMap<>();
                base.put("message", message == null ? "" : message);
                if (extras != null) {
                    for (Object key : extras.keySet()) {
                        base.put(String.valueOf(key), String.valueOf(extras.get(key)));
                    }
                }
                Map<String, String> comp = new HashMap<>();
                comp.put("compId", compId);
                Logger.i(TAG, "track code %d comp %s: %s", code, compId, message);
                VitaContext.getVitaReporter().onReport(code, base, comp, null, null);
            };
        }
        return errorTracker;
    }

    @NonNull
    @Override
    public VersionController versionController() {
        if (versionController == null) {
            synchronized (this) {
                if (versionController == null) {
                    versionController = new VersionControlImpl(VitaContext.getConfigCenter(), errorTracker());
                }
            }
        }
        return versionController;
    }

    @NonNull
    @Override
    public CompVersionChecker compVersionChecker() {
        // Readers always open the installed version, so no other version is held open.
        return (compId, version) -> false;
    }

    @NonNull
    @Override
    public IVitaDebugger debugger() {
        return DisabledDebugger.INSTANCE;
    }

    @NonNull
    @Override
    public IForeground foreground() {
        if (foreground == null) {
            IForeground provided = null;
            try {
                provided = provider().provideForeground();
            } catch (Throwable t) {
                Logger.e(TAG, "provideForeground failed", t);
            }
            foreground = provided != null ? provided : new DummyForeground();
        }
        return foreground;
    }

    @NonNull
    @Override
    public IVitaMMKV mmkv() {
        if (mmkv == null) {
            synchronized (this) {
                if (mmkv == null) {
                    mmkv = provider().provideMmkv("vita_module", true, null);
                }
            }
        }
        return mmkv;
    }

    @Nullable
    @Override
    public LowPower lowPower() {
        if (!lowPowerLoaded) {
            checkLowPower();
        }
        return lowPower;
    }

    @Override
    public void checkLowPower() {
        lowPower = provider().provideLowPower();
        lowPowerLoaded = true;
    }

    @NonNull
    @Override
    public LowStorage lowStorage() {
        LowStorage provided = provider().provideLowStorage();
        if (provided != null) {
            return provided;
        }
        return new LowStorage() {
            @Override
            public boolean checkStorageEnough() {
                return VitaUtils.getAvailableInternalSpace() > MIN_FREE_STORAGE;
            }

            @Override
            public void invokeLowStorageClean() {
                VitaContext.getVitaFileManager().cleanTrash();
            }
        };
    }

    @NonNull
    @Override
    public CompRemover compRemover() {
        return new CompRemover() {
            @Override
            public boolean remove(@NonNull String compId) {
                // findComponent takes the record out of the registry and returns it.
                LocalComponentInfo removed = localComponents().findComponent(compId);
                if (removed == null) {
                    return false;
                }
                VitaContext.getVitaFileManager().deleteComp(compId);
                return true;
            }

            @Override
            public void gc() {
                componentFileSystem().runGc();
            }
        };
    }

    @NonNull
    @Override
    public CompUpdater compUpdater() {
        return NoUriIndex.INSTANCE;
    }

    @NonNull
    @Override
    public CompMigrator migrator() {
        return new CompMigrator() {
            @Override
            public void prepare() {
            }

            @Override
            public void migrate() {
                Logger.i(TAG, "component root migration is not part of this build");
            }
        };
    }

    @NonNull
    @Override
    public VitaCleaner cleaner() {
        return NoCleaner.INSTANCE;
    }

    @NonNull
    @Override
    public VirtualVersionMapProvider virtualVersions() {
        return virtualVersions;
    }

    @NonNull
    @Override
    public VitaDownloadListener downloadListener() {
        return NoServerDownloads.INSTANCE;
    }

    @NonNull
    @Override
    public VitaCacheController memoryCache() {
        return NoMemoryCache.INSTANCE;
    }

    @NonNull
    @Override
    public VitaUriLoader uriLoader() {
        return DirectoryUriLoader.INSTANCE;
    }

    private static final class VirtualVersions implements VirtualVersionMapProvider {
        private final Map<String, String> map = new ConcurrentHashMap<>();

        @Override
        public void setVirtualVersionMap(@Nullable Map<String, String> virtualVersionMap) {
            map.clear();
            if (virtualVersionMap != null) {
                map.putAll(virtualVersionMap);
            }
        }

        @NonNull
        @Override
        public Map<String, String> getVirtualVersionMap() {
            return Collections.unmodifiableMap(map);
        }
    }

    /**
     * Every fetch ends at once with "no update": there is no component server to ask.
     */
    private static final class NoServerDownloads implements VitaDownloadListener {
        static final NoServerDownloads INSTANCE = new NoServerDownloads();
        private final Map<String, Boolean> enabled = new ConcurrentHashMap<>();

        @Override
        public void onComponentUpdated(@NonNull FetchRequestInfo fetchRequestInfo) {
            IFetcherListener listener = fetchRequestInfo.listener;
            if (listener == null) {
                return;
            }
            for (String compId : fetchRequestInfo.getCompIds()) {
                listener.onFetchEnd(compId, IFetcherListener.UpdateResult.NO_UPDATE, "component server unavailable");
            }
        }

        @Override
        public void onDownloadFinished(@NonNull CompDownloadInfo downloadInfo, boolean isSuccess, boolean isUrlValid,
                                       @NonNull String protocolVersion) {
        }

        @Override
        public void setCompEnabled(@NonNull String compId, boolean isEnabled) {
            enabled.put(compId, isEnabled);
        }

        @Override
        public boolean isCompEnabled(@NonNull String compId) {
            Boolean value = enabled.get(compId);
            return value == null || value;
        }

        @Override
        public int getCompStatus(@NonNull String compId) {
            return 0;
        }
    }

    private static final class NoUriIndex implements CompUpdater {
        static final NoUriIndex INSTANCE = new NoUriIndex();

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public void init() {
        }

        @Nullable
        @Override
        public UriInfo getUriInfo(@NonNull String uri) {
            return null;
        }
    }

    private static final class NoCleaner implements VitaCleaner {
        static final NoCleaner INSTANCE = new NoCleaner();

        @Override
        public void clean(@Nullable CleanListener2 cleanListener) {
            if (cleanListener != null) {
                cleanListener.onCleanFinished(new CleanResult(0, new HashMap<>(), new HashMap<>()));
            }
        }

        @Override
        public void addListener(@NonNull CleanListener2 cleanListener) {
        }

        @Override
        public void removeListener(@NonNull CleanListener2 cleanListener) {
        }

        @NonNull
        @Override
        public Map<String, Long> getCleanRecord() {
            return new HashMap<>();
        }
    }

    private static final class NoMemoryCache implements VitaCacheController {
        static final NoMemoryCache INSTANCE = new NoMemoryCache();

        @Override
        public void preloadFromDisk(@Nullable VitaComp vitaComp) {
        }

        @Nullable
        @Override
        public byte[] getBytes(@Nullable String compId, @Nullable String relativePath, @Nullable String filePath,
                               @Nullable String compVersion) {
            return null;
        }

        @Nullable
        @Override
        public byte[] getBytes(@Nullable VitaComp vitaComp, @Nullable String relativePath) {
            return null;
        }
    }

    /**
     * Resolves a uri to the file of the same path inside the default component's directory.
     */
    private static final class DirectoryUriLoader implements VitaUriLoader {
        static final DirectoryUriLoader INSTANCE = new DirectoryUriLoader();

        @NonNull
        @Override
        public Builder builder() {
            return new Builder() {
                private String directory;

                @NonNull
                @Override
                public Builder defaultDirectory(@NonNull String dir) {
                    directory = dir;
                    return this;
                }

                @Nullable
                @Override
                public VitaUriFile load(@NonNull String url) {
                    if (directory == null) {
                        return null;
                    }
                    LocalComponentInfo info = VitaContext.getModuleProvider().localComponents().getComponent(directory);
                    if (info == null || info.dirName == null) {
                        return null;
                    }
                    int slash = url.indexOf('/');
                    String relative = slash >= 0 ? url.substring(slash + 1) : url;
                    File file = new File(new File(VitaContext.getComponentDirOf(directory), info.dirName), relative);
                    return file.isFile() ? new VitaUriFile(file.getAbsolutePath()) : null;
                }

                @NonNull
                @Override
                public Map<String, VitaUriFile> load(@NonNull List<String> urls) {
                    Map<String, VitaUriFile> result = new HashMap<>();
                    for (String url : urls) {
                        VitaUriFile file = load(url);
                        if (file != null) {
                            result.put(url, file);
                        }
                    }
                    return result;
                }

                @Override
                public void load(@NonNull List<String> urls, @NonNull Listener listener) {
                    listener.onLoadResult(load(urls));
                }
            };
        }
    }

    private static final class DisabledDebugger implements IVitaDebugger {
        static final DisabledDebugger INSTANCE = new DisabledDebugger();

        @Override
        public void clear(@Nullable String componentId, @NonNull IClearListener listener) {
            listener.onCleared(true);
        }

        @Override
        public void enable(boolean enabled) {
        }

        @Override
        public long getCompInstallTime(@NonNull String componentId) {
            return 0L;
        }

        @Nullable
        @Override
        public String getComponentDir(String componentId) {
            return null;
        }

        @NonNull
        @Override
        public String getVersion(@NonNull String componentId) {
            return "0.0.0";
        }

        @Nullable
        @Override
        public String intercept(String componentId, String relativePath) {
            return null;
        }

        @Override
        public void setScanResult(@NonNull String scanResult, @NonNull IScanListener scanListener,
                                  @NonNull IDownloadingListener downloadingListener) {
        }

        @Override
        public void addInterceptCompChangedListener(@NonNull InterceptCompChangedListener listener) {
        }

        @Override
        public void removeInterceptCompChangedListener(@NonNull InterceptCompChangedListener listener) {
        }

        @NonNull
        @Override
        public List<ScanCompInfo> getAllInterceptedComps() {
            return new ArrayList<>();
        }

        @NonNull
        @Override
        public File getDebuggerDir() {
            return new File(VitaContext.getVitaDir(), ".debugger");
        }

        @Override
        public boolean isEnable() {
            return false;
        }
    }
}
