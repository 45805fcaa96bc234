/*
 * Process-wide registry of the Vita module's shared services, held in static volatile fields. Some
 * services are injected through setters, some are built lazily with double-checked locking, and
 * the rest come from the IVitaProvider given to setVitaProvider. When a service is absent, most
 * getters report the gap and return a fresh dummy that is not stored, so a later setter or
 * provider still takes effect. getModuleProvider throws instead. Provider-backed services are
 * cached on their first non-null lookup. setVitaProvider therefore has to run before the first
 * call that should see real implementations.
 */
package com.valdanor.pinduoduo.arch.vita.context;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.storage2.StorageUtils;
import com.valdanor.pinduoduo.arch.vita.DefaultVitaProvider;
import com.valdanor.pinduoduo.arch.vita.EmptyVitaManager;
import com.valdanor.pinduoduo.arch.vita.FileSeparatePatchManager;
import com.valdanor.pinduoduo.arch.vita.IConfigCenter;
import com.valdanor.pinduoduo.arch.vita.IVitaProvider;
import com.valdanor.pinduoduo.arch.vita.IVitaSecurity;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.backup.BackupManager;
import com.valdanor.pinduoduo.arch.vita.backup.DefaultBackupManager;
import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.component.ComponentPatchManager;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyComponentStore;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyConfigCenter;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyErrorReporter;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyFileSeparatePatchManager;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyVitaReporter;
import com.valdanor.pinduoduo.arch.vita.dummy.VitaEventReporter;
import com.valdanor.pinduoduo.arch.vita.fs.ComponentFileSystem;
import com.valdanor.pinduoduo.arch.vita.fs.manifest.ManifestCache;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.module.ErrorTracker;
import com.valdanor.pinduoduo.arch.vita.module.ImageFormatSupport;
import com.valdanor.pinduoduo.arch.vita.module.ModuleProvider;
import com.valdanor.pinduoduo.arch.vita.module.VitaPerformance;
import com.valdanor.pinduoduo.arch.vita.reporter.ErrorReporter;
import com.valdanor.pinduoduo.arch.vita.utils.NewDirCompUtils;
import com.valdanor.pinduoduo.vita.patch.inner.VitaCipher;

import java.io.File;

public class VitaContext {
    /**
     * volatile lets the unsynchronized first null check in the lazy getters see a fully built
     * object published inside the lock.
     */
    private static volatile IConfigCenter configCenter = null;
    private static volatile FileSeparatePatchManager fileSeparatePatchManager = null;
    private static volatile VitaComponentStore vitaFileManager = null;
    private static volatile VitaManager vitaManager = null;
    private static volatile ErrorReporter errorReporter = null;
    private static volatile VitaManager.IVitaReporter vitaReporter = null;
    private static volatile IVitaSecurity vitaSecurity = null;
    private static volatile VitaCipher vitaCipher = null;
    private static volatile BackupManager vitaBackup = null;
    private static volatile ImageFormatSupport supportImageFormat = null;
    private static volatile File componentDir = null;
    /**
     * Null until getVitaDir first runs; getVitaDir itself never returns null.
     */
    @Nullable
    private static volatile File vitaDir = null;
    private static volatile File lockFileDir = null;
    private static volatile ComponentPatchManager componentPatchManager = null;
    private static volatile ManifestCache manifestCache;
    private static volatile IVitaProvider vitaProvider;
    private static volatile ComponentFileSystem componentFileSystem;
    private static volatile ModuleProvider moduleProvider;
    private static volatile VitaPerformance performance;

    @NonNull
    public static VitaPerformance getPerformance() {
        if (performance == null) {
            // Each lazy singleton locks on its own class object, so building one never waits on
            // another's lock. The directory getters are the exception.
            synchronized (VitaPerformance.class) {
                if (performance == null) {
                    performance = new VitaPerformance();
                }
            }
        }
        return performance;
    }

    public static ComponentPatchManager getComponentPatchManager() {
        if (componentPatchManager != null) {
            return componentPatchManager;
        }
        synchronized (ComponentPatchManager.class) {
            if (componentPatchManager != null) {
                return componentPatchManager;
            }
            // Built lazily and kept for the process; no setter exists for it.
            componentPatchManager = new ComponentPatchManager();
            return componentPatchManager;
        }
    }

    @NonNull
    public static ModuleProvider getModuleProvider() {
        // Unlike most getters there is no fallback. Calls before setModuleProvider fail with a
        // RuntimeException, which also hits getComponentFileSystem, getVitaClient, getErrorTracker
        // and getComponentDirOf.
        if (moduleProvider == null) {
            throw new RuntimeException("null module provider");
        }
        return moduleProvider;
    }

    public static void setModuleProvider(@NonNull ModuleProvider provider) {
        // The first provider set wins; later calls are ignored.
        if (moduleProvider == null) {
            moduleProvider = provider;
        }
    }

    @Deprecated
    @NonNull
    public static ComponentFileSystem getComponentFileSystem() {
        return getModuleProvider().componentFileSystem();
    }

    @NonNull
    public static VitaClient getVitaClient() {
        return getModuleProvider().vitaClient();
    }


    public static boolean isDebug() {
        return getVitaProvider().isDebug();
    }

    @NonNull
    public static Application getApplication() {
        return getVitaProvider().getApplication();
    }



    @NonNull
    public static Context getApplicationContext() {
        return getApplication().getApplicationContext();
    }

    public static void setVitaProvider(@NonNull IVitaProvider provider) {
        // Unlike setModuleProvider, this replaces any earlier provider. Services already fetched
        // from the old provider stay cached.
        vitaProvider = provider;
    }

    @NonNull
    public static ErrorTracker getErrorTracker() {
        return getModuleProvider().errorTracker();
    }

    @NonNull
    public static IVitaProvider getVitaProvider() {
        IVitaProvider provider = vitaProvider;
        // Without a provider, each call builds a new DefaultVitaProvider. isDebug, getApplication
        // and getApplicationContext therefore work before setup but share no instance.
        return provider != null ? provider : new DefaultVitaProvider();
    }

    @NonNull
    public static File getComponentDir() {
        if (componentDir != null) {
            return componentDir;
        }
        // The three directory getters share the VitaContext.class monitor, so they create their
        // directories one at a time.
        synchronized (VitaContext.class) {
            if (componentDir == null) {
                // A plain file at this path would block the directory, so it is deleted before the
                // directory is created under the app's files dir.
                File componentDirLocal = new File(getApplication().getFilesDir(), ".components");
                if (componentDirLocal.isFile()) {
                    StorageUtils.deleteFile(componentDirLocal, "VitaContext#getComponentDir");
                }
                if (!componentDirLocal.exists()) {
                    componentDirLocal.mkdirs();
                }
                componentDir = componentDirLocal;
            }
        }
        return componentDir;
    }

    @NonNull
    public static VitaComponentStore getVitaFileManager() {
        if (vitaFileManager != null) {
            return vitaFileManager;
        }
        // The dummy is built per call and not stored, so every call before setVitaFileManager is
        // reported again.
        getErrorReporter().onCaughtThrowable(new Throwable("DummyVitaFileManager"));
        VitaEventReporter.reportWithStack("DummyVitaFileManager");
        return new DummyComponentStore();
    }

    public static void setVitaFileManager(@NonNull VitaComponentStore ioc) {
        // Replaces any earlier store; there is no first-wins guard like the one for the module
        // provider.
        vitaFileManager = ioc;
    }

    @NonNull
    public static File getVitaDir() {
        // Follows the same delete-then-create steps as getComponentDir, under the same monitor,
        // for the .vita directory.
        if (vitaDir != null) {
            return vitaDir;
        }
        synchronized (VitaContext.class) {
            if (vitaDir == null) {
                File vitaDirLocal = new File(getApplication().getFilesDir(), ".vita");
                if (vitaDirLocal.isFile()) {
                    StorageUtils.deleteFile(vitaDirLocal, "VitaContext#getVitaDir");
                }
                if (!vitaDirLocal.exists()) {
                    vitaDirLocal.mkdirs();
                }
                vitaDir = vitaDirLocal;
            }
        }
        return vitaDir;
    }

    @NonNull
    public static File getComponentDirOf(@NonNull String componentId) {
        // An installed component's useNewDir flag decides between .vita and .components. For
        // components not installed yet, NewDirCompUtils decides by id.
        LocalComponentInfo info = getModuleProvider().localComponents().getComponent(componentId);
        if (info == null) {
            if (NewDirCompUtils.isNewDirComp(componentId)) {
                return getVitaDir();
            }
            return getComponentDir();
        }
        if (info.useNewDir) {
            return getVitaDir();
        }
        return getComponentDir();
    }

    @NonNull
    public static File getLockFileDir() {
        if (lockFileDir != null) {
            return lockFileDir;
        }
        synchronized (VitaContext.class) {
            if (lockFileDir == null) {
                // Lives inside the component dir. getComponentDir takes the same monitor, which
                // Java allows a thread to re-enter, so the nested call cannot deadlock.
                File lockFileDirLocal = new File(getComponentDir(), ".newLocker");
                if (lockFileDirLocal.isFile()) {
                    StorageUtils.deleteFile(lockFileDirLocal, "VitaContext#getLockFileDir");
                }
                if (!lockFileDirLocal.exists()) {
                    lockFileDirLocal.mkdirs();
                }
                lockFileDir = lockFileDirLocal;
            }
        }
        return lockFileDir;
    }

    @NonNull
    @Deprecated
    public static VitaManager getVitaManager() {
        if (vitaManager != null) {
            return vitaManager;
        }
        // When no manager was set, each call reports and returns a new EmptyVitaManager over a new
        // DefaultVitaProvider.
        getErrorReporter().onCaughtThrowable(new Throwable("DummyVitaManager"));
        VitaEventReporter.reportWithStack("DummyVitaManager");
        return new EmptyVitaManager(new DefaultVitaProvider());
    }

    public static void setVitaManager(@NonNull VitaManager manager) {
        vitaManager = manager;
    }

    @NonNull
    public static IConfigCenter getConfigCenter() {
        // Reads the provider field directly. With no provider nothing is cached, and each call
        // reports and returns a new DummyConfigCenter. Once a provider is set, the first call
        // fixes the config center for the process.
        if (configCenter == null && vitaProvider != null) {
            synchronized (IConfigCenter.class) {
                if (configCenter == null) {
                    configCenter = vitaProvider.provideConfigCenter();
                }
            }
        }
        if (configCenter != null) {
            return configCenter;
        }
        getErrorReporter().onCaughtThrowable(new Throwable("DummyConfigCenter"));
        VitaEventReporter.reportWithStack("DummyConfigCenter");
        return new DummyConfigCenter();
    }

    @NonNull
    public static ErrorReporter getErrorReporter() {
        if (errorReporter != null) {
            return errorReporter;
        }
        synchronized (ErrorReporter.class) {
            if (errorReporter != null) {
                return errorReporter;
            }
            // Without a provider nothing is assigned. The fallback below reports only through
            // VitaEventReporter, since there is no error reporter to call.
            if (vitaProvider != null) {
                errorReporter = vitaProvider.provideErrorReporter();
            }
        }
        if (errorReporter != null) {
            return errorReporter;
        }
        VitaEventReporter.reportWithStack("DummyErrorReporter");
        return new DummyErrorReporter();
    }

    @NonNull
    public static FileSeparatePatchManager getFileSeparatePatchManager() {
        if (fileSeparatePatchManager != null) {
            return fileSeparatePatchManager;
        } else {
            // Same fallback as getVitaFileManager: reported and rebuilt on every call until
            // setFileSeparatePatchManager runs.
            getErrorReporter().onCaughtThrowable(new Throwable("DummyFileSeparatePatchManager"));
            VitaEventReporter.reportWithStack("DummyFileSeparatePatchManager");
            return new DummyFileSeparatePatchManager();
        }
    }

    public static void setFileSeparatePatchManager(@NonNull FileSeparatePatchManager manager) {
        fileSeparatePatchManager = manager;
    }

    @NonNull
    public static VitaCipher getVitaCipher() {
        if (vitaCipher != null) {
            return vitaCipher;
        }
        synchronized (VitaCipher.class) {
            if (vitaCipher != null) {
                return vitaCipher;
            }
            // Built with whatever getVitaSecurity returns, which is null if no provider is set
            // yet. The cipher is then kept for the process either way.
            vitaCipher = new VitaCipher(getVitaSecurity());
        }
        return vitaCipher;
    }

    @Nullable
    public static IVitaSecurity getVitaSecurity() {
        if (vitaSecurity != null) {
            return vitaSecurity;
        }
        synchronized (IVitaSecurity.class) {
            if (vitaSecurity != null) {
                return vitaSecurity;
            }
            if (vitaProvider != null) {
                // A null result leaves the field unset, so a later call asks the provider again.
                vitaSecurity = vitaProvider.provideVitaSecurity();
            }
        }
        // Attention: Maybe null.
        return vitaSecurity;
    }

    @NonNull
    public static VitaManager.IVitaReporter getVitaReporter() {
        // Same scheme as getConfigCenter: cached only once a provider supplies a reporter. Until
        // then each call reports and returns a new DummyVitaReporter, which is where
        // BackupMonitorImpl's reports go.
        if (vitaReporter == null && vitaProvider != null) {
            synchronized (VitaManager.IVitaReporter.class) {
                if (vitaReporter == null) {
                    vitaReporter = vitaProvider.provideVitaReporter();
                }
            }
        }
        if (vitaReporter != null) {
            return vitaReporter;
        }
        getErrorReporter().onCaughtThrowable(new Throwable("DummyVitaReporter"));
        VitaEventReporter.reportWithStack("DummyVitaReporter");
        return new DummyVitaReporter();
    }

    @NonNull
    public static ManifestCache getManifestCache() {
        if (manifestCache != null) {
            return manifestCache;
        }
        synchronized (ManifestCache.class) {
            if (manifestCache != null) {
                return manifestCache;
            }
            // Built once with no arguments and kept for the process; no setter exists for it.
            manifestCache = new ManifestCache();
            return manifestCache;
        }
    }

    public static void setSupportImageFormat(@NonNull ImageFormatSupport imageFormatSupport) {
        supportImageFormat = imageFormatSupport;
    }

    @NonNull
    public static ImageFormatSupport getSupportImageFormat() {
        if (supportImageFormat != null) {
            return supportImageFormat;
        }
        synchronized (ImageFormatSupport.class) {
            if (supportImageFormat != null) {
                return supportImageFormat;
            }
            // The default flags are all false until setSupportImageFormat replaces them. The
            // setter can overwrite the value at any time, even after this default was built.
            supportImageFormat = new ImageFormatSupport(false, false, false);
            return supportImageFormat;
        }
    }

    @NonNull
    public static BackupManager getVitaBackup() {
        if (vitaBackup != null) {
            return vitaBackup;
        }
        synchronized (BackupManager.class) {
            if (vitaBackup != null) {
                return vitaBackup;
            }
            // The DefaultBackupManager constructor builds its maps here, under the
            // BackupManager.class lock. It reads ReportGateUtils once for the whole process.
            vitaBackup = new DefaultBackupManager();
            return vitaBackup;
        }
    }
}
