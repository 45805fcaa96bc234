/*
 * Serves boolean AB values from maps bundled in BackupAbMap, choosing production or test data by
 * the Foundation environment. apply looks a key up in the map produced by abMapSupplier. The
 * loader behind that map also installs the static uid and mall-id key sets and a fallback supplier
 * that yields TRUE, so those statics are shared by every instance. A key listed in the uid set
 * yields null while the provider's session id is empty, and a key missing from the map also yields
 * null. versionSupplier reads the bundled version that matches the same environment.
 */
package com.valdanor.pinduoduo.arch.config.internal.ab;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.apt.ab.BackupAbMap;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.foundation.Foundation;
import apm.functional.SafeFunction;
import apm.functional.Supplier;
import app.functional.Functions;
import remoteconfig.UpgradeReporter;

public class BackupAbFunction implements SafeFunction<String, Supplier<Boolean>> {
    public Supplier<Map<String, Boolean>> abMapSupplier;
    public Supplier<Long> versionSupplier;
    public static Set<String> uidTypeSet = new HashSet<>();
    public static Set<String> mallIdTypeSet = new HashSet<>();
    public static Supplier<Boolean> fallbackSupplier;
    /**
     * Counts calls to apply so that only the earliest reads are logged.
     */
    public final AtomicInteger readCount = new AtomicInteger(0);

    public BackupAbFunction(Application application) {
        // Loader for the bundled map: it replaces fallbackSupplier first, then picks prod or test
        // data, and installs the key sets only when the map is non-empty; an empty map, or any
        // throwable (reported as BackupParseError), gives an empty map and leaves the key sets as
        // they were.
        abMapSupplier = Functions.onceSupplier(new Supplier<Map<String, Boolean>>() {
            @Override
            public Map<String, Boolean> get() {
                setFallbackSupplier(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        return Boolean.TRUE;
                    }
                });
                long st = System.currentTimeMillis();
                try {
                    boolean isReleaseServer = Foundation.getInstance().getEnvironment().isProd();
                    Map mapResult = isReleaseServer ? BackupAbMap.getAbMap() : BackupAbMap.getTestAbMap();
                    if (!mapResult.isEmpty()) {
                        if (isReleaseServer) {
                            setUidTypeSet(BackupAbMap.getUidAbKeys());
                            setMallIdTypeSet(BackupAbMap.getMallIdAbKeys());
                        } else {
                            setUidTypeSet(BackupAbMap.getTestUidAbKeys());
                            setMallIdTypeSet(BackupAbMap.getTestMallIdAbKeys());
                        }
                        long costTime = System.currentTimeMillis() - st;
                        Logger.i("PinRC.BackupABFunction", "backup ab get from map: "+costTime+" size: "+mapResult.size()+" uidTypeSet size: "+getUidTypeSet().size());
                        ReportUtils.reportCostTime("ab-buildin-new", costTime);
                        return mapResult;
                    }
                } catch (Throwable e) {
                    Logger.e("PinRC.BackupABFunction", "BackupABFunction supplier exception ", e);
                    UpgradeReporter.reportErrorMsg(ErrorCode.BackupParseError.code, "BackupABFunction parse failed " + e.getMessage());
                }
                return Collections.emptyMap();
            }
        });
        // Loader for the bundled version: the online one in production and the test one otherwise,
        // with its read time logged and reported.
        versionSupplier = Functions.onceSupplier(new Supplier<Long>() {
            @Override
            public Long get() {
                long st = System.currentTimeMillis();
                boolean isReleaseServer = Foundation.getInstance().getEnvironment().isProd();
                long version = isReleaseServer ? BackupAbMap.getOnlineVersion() : BackupAbMap.getTestVersion();
                long costTime = System.currentTimeMillis() - st;
                Logger.i("PinRC.BackupABFunction", "BackupABVer cost time: "+costTime);
                ReportUtils.reportCostTime("ab-ver-parse",costTime);
                return version;
            }
        });
    }

    @Override
    public Supplier<Boolean> apply(String abKey) {
        Supplier<Boolean> supplier;
        // getAndIncrement returns the old count, so counts 0 through 10 pass and the first 11
        // reads are logged.
        if (readCount.getAndIncrement() <= 10) {
            Logger.i("PinRC.BackupABFunction", "Read ab: %s. isMainThread: %s", abKey, Looper.getMainLooper() == Looper.myLooper());
        }
        // Loading the map here also fills uidTypeSet, so it must come before the uid check below;
        // otherwise the first read would check against the initial empty set.
        Map<String, Boolean> abMap = abMapSupplier.get();
        Boolean value = abMap.get(abKey);
        // uid-scoped keys are not served from the backup map without a logged-in uid
        if (uidTypeSet.contains(abKey) && TextUtils.isEmpty(RemoteConfig.getProvider().getSessionId())) {
            return null;
        }
        supplier = value != null ? Functions.constantSupplier(value) : null;
        return supplier;
    }

    public static Supplier<Boolean> setFallbackSupplier(Supplier<Boolean> supplier) {
        BackupAbFunction.fallbackSupplier = supplier;
        return supplier;
    }

    public static Set getUidTypeSet() {
        return uidTypeSet;
    }

    public static Set setUidTypeSet(Set set) {
        BackupAbFunction.uidTypeSet = set;
        return set;
    }

    public static Set setMallIdTypeSet(Set set) {
        BackupAbFunction.mallIdTypeSet = set;
        return set;
    }

    public Supplier<Long> getVersionSupplier() {
        return versionSupplier;
    }

    /**
     * Returns the current static set itself rather than a copy.
     */
    public Set<String> getUidTypeSetSnapshot() {
        return uidTypeSet;
    }

    /**
     * Returns the loaded map rather than the supplier, so calling it goes through the bundled load
     * path above.
     */
    public Map<String, Boolean> getAbMapSupplier() {
        return abMapSupplier.get();
    }
}
