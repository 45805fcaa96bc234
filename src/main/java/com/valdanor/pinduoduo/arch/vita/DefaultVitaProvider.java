package com.valdanor.pinduoduo.arch.vita;

import android.app.Application;
import android.app.PddActivityThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyConfigCenter;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;

import vitainfo.AppInfoProvider;

/**
 * Stands in while the host has not set its provider: the current application, release settings,
 * no configuration and storage that keeps nothing.
 */
public class DefaultVitaProvider extends VitaProvider {

    @NonNull
    @Override
    public Application getApplication() {
        return PddActivityThread.getApplication();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public void onVitaLaunch(@NonNull VitaManager vita) {
    }

    @NonNull
    @Override
    public AppInfoProvider provideAppInfoProvider() {
        return new AppInfoProvider() {
            @Override
            public long getInternalNo() {
                return 0;
            }

            @NonNull
            @Override
            public String getSubType() {
                return "";
            }

            @NonNull
            @Override
            public String getVersionName() {
                return "";
            }

            @NonNull
            @Override
            public String getOperator() {
                return "";
            }

            @NonNull
            @Override
            public String getPddId() {
                return "";
            }

            @NonNull
            @Override
            public String getChannel() {
                return "";
            }

            @NonNull
            @Override
            public String getVersionCode() {
                return "";
            }

            @NonNull
            @Override
            public String getNetworkName() {
                return "";
            }
        };
    }

    @NonNull
    @Override
    public String provideV3ComponentDownloadHost() {
        return "";
    }

    @NonNull
    @Override
    public VitaClient.Env vitaClientEnv() {
        return VitaClient.Env.ONLINE_PROD;
    }

    @Nullable
    @Override
    public IConfigCenter provideConfigCenter() {
        return new DummyConfigCenter();
    }

    @NonNull
    @Override
    public IVitaMMKV provideMmkv(@NonNull String fileName, boolean isMultiProcess, @Nullable String cryptoAlgorithm) {
        return new DummyVitaMMKV();
    }
}
