package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyForeground;
import com.valdanor.pinduoduo.arch.vita.module.LowPower;
import com.valdanor.pinduoduo.arch.vita.module.LowStorage;
import com.valdanor.pinduoduo.arch.vita.module.ModuleProviderImpl;
import com.valdanor.pinduoduo.arch.vita.reporter.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * Base of the host's IVitaProvider, with the defaults of every optional part. The host supplies the
 * application, environment, storage and request details.
 */
@ApiAllPublic
public abstract class VitaProvider implements IVitaProvider {

    @NonNull
    @Override
    public String providerHost() {
        return "";
    }

    @NonNull
    @Override
    public IForeground provideForeground() {
        return new DummyForeground();
    }

    @NonNull
    @Override
    public String provideWebCompId() {
        return "";
    }

    @NonNull
    @Override
    public String manualFetchApi() {
        return "";
    }

    /**
     * The component server of this SDK cannot be reached from this build, so the manager is the
     * one that serves only what is installed and never downloads.
     */
    @NonNull
    @Override
    public VitaManager provideVitaManager(@NonNull IVitaProvider vitaProvider) {
        VitaContext.setModuleProvider(new ModuleProviderImpl());
        return new EmptyVitaManager(vitaProvider);
    }

    @Nullable
    @Override
    public ErrorReporter provideErrorReporter() {
        return null;
    }

    @Nullable
    @Override
    public LowPower provideLowPower() {
        return null;
    }

    @Nullable
    @Override
    public LowStorage provideLowStorage() {
        return null;
    }

    @Override
    public boolean openGc() {
        return false;
    }

    @Override
    public boolean optLowStorage() {
        return false;
    }

    @Nullable
    @Override
    public VitaManager.IVitaReporter provideVitaReporter() {
        return null;
    }

    @Nullable
    @Override
    public IVitaSecurity provideVitaSecurity() {
        return null;
    }

    @Override
    public boolean changeCompRootDir() {
        return false;
    }

    @Override
    public boolean uninstallWhenInvalid() {
        return false;
    }

    @Override
    public boolean isProcessStartByUser() {
        return true;
    }

    @Override
    public long appStartTime() {
        return 0L;
    }

    @NonNull
    @Override
    public Map<String, String> assembleRequestHeader() {
        return new HashMap<>();
    }
}
