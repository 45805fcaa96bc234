/*
 * Starts the Nova native layer and buffers settings that arrive before the native library is
 * loaded. Each setter forwards to TitanLogic once TitanSoManager reports the library loaded;
 * otherwise it stores the value in a static field. init loads the library, then, under initLock,
 * runs native setup through a delegate. After that it replays the stored values through
 * applyPendingSettings and the GSLB and HTTP DNS configs. The delegate comes from delegateClass by
 * reflection or from defaultDelegate, so one of them must be set before init.
 */
package nova;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.connectivity.ConnectionReceiver;
import com.valdanor.basiccomponent.titan.internal.TitanSoManager;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StGslbConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StHttpDnsConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StNovaSetupConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StShardInfo;
import com.valdanor.basiccomponent.titan.jni.TitanLogic;
import com.valdanor.basiccomponent.titan.thread.ThreadRegistry;
import com.valdanor.basiccomponent.titan.util.TitanUtil;
import com.valdanor.core.log.Logger;

import java.util.Arrays;

/**
 * Initializes Nova and keeps settings made before the native library is loaded,
 * applying them once it is.
 */
public class NovaWrapper {
    private static final String TAG = "NovaWrapper";
    /**
     * Volatile so that isInitialized and the unlocked check in init see the value written at the
     * end of init.
     */
    public static volatile boolean initialized = false;
    public static final Object initLock = new Object();
    public static final Object shardLock = new Object();
    public static StShardInfo[] shardInfoArray;
    public static StShardInfo defaultShardInfo;
    /**
     * -1 means no foreground state is stored; any other value is the raw argument of
     * setForeground, waiting for replay.
     */
    public static int foregroundRecord = -1;
    /**
     * Instantiated by createDelegate through reflection, so it needs an accessible no-argument
     * constructor.
     */
    public static Class<? extends NovaDelegate> delegateClass;
    public static NovaDelegate delegate;
    /**
     * Fallback returned by getDelegate when no delegate can be created from delegateClass; it is
     * never cached into delegate.
     */
    public static NovaDelegate defaultDelegate;

    /**
     * Empty means nothing is pending for filter type 1; replay happens only when the white or
     * black value is non-empty.
     */
    public static String hostFilterWhite1 = "";
    public static String hostFilterWhite2 = "";

    public static String hostFilterBlack1 = "";
    public static String hostFilterBlack2 = "";

    /**
     * Stored even after the library is loaded, so init applies it again.
     */
    public static StGslbConfig gslbConfig;

    public static StHttpDnsConfig httpDnsConfig;


    public static ConnectionReceiver.OnNetworkChangeListener networkChangeListener = new ConnectionReceiver.OnNetworkChangeListener() {
        @Override
        public void onNetworkChange(boolean isConnected) {
            // Only a change to connected reaches the native layer; losing the connection is
            // ignored.
            if (isConnected) {
                TitanLogic.OnNetWorkChangeForNova();
            }

        }
    };

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns true when already initialized or when setup finishes, and false if the library fails
     * to load or no delegate is available.
     */
    public static boolean init() {
        if (!initialized) {
            long init_beginTime = SystemClock.elapsedRealtime();
            if (!TitanSoManager.isSoLoadSucc()) {
                if (TitanSoManager.loadLibraryFromNova()) {
                    Logger.i(TAG, "NovaInit:loadso:%d", SystemClock.elapsedRealtime() - init_beginTime);
                } else {
                    Logger.e(TAG, "loadLibraryForNova fail return");
                    return false;
                }
            }
            // The lock plus the second check of initialized lets only one thread run native setup;
            // threads that waited find it done and return true.
            synchronized (initLock) {
                init_beginTime = SystemClock.elapsedRealtime();
                NovaDelegate novaDelegate = getDelegate();
                if (novaDelegate == null) {
                    // Returns without setting initialized, so a later call can retry once a
                    // delegate class or default delegate has been set.
                    Logger.e(TAG, "must setNovaDelegateImpCls before Init");
                    return false;
                }
                if (!initialized) {
                    long now = SystemClock.elapsedRealtime();
                    // Registers the log library with level 0 in debug builds and 2 otherwise.
                    TitanLogic.RegisterNativeXlog(
                            "libmarsxlog.so",
                            TitanUtil.isDebugBuild(novaDelegate.getApplicationContext()) ? 0 : 2
                    );
                    Logger.i(TAG, "NovaInit:RegisterNativeXlog:%d", SystemClock.elapsedRealtime() - now);

                    now = SystemClock.elapsedRealtime();
                    TitanLogic.initAndRegisterTitanAbAndConfig();
                    Logger.i(TAG, "NovaInit:initAndRegisterTitanAbAndConfig:%d", SystemClock.elapsedRealtime() - now);

                    long init_begin_init = SystemClock.elapsedRealtime();
                    ConnectionReceiver.getsIntance().registerNetworkListener(novaDelegate.getApplicationContext(), networkChangeListener);
                    TitanLogic.init(novaDelegate.getApplicationContext(), ThreadRegistry.attachHandler(0));
                    // Runs after native init; the library is loaded by now, so each replayed
                    // setter forwards to native instead of storing again.
                    applyPendingSettings();
                    StShardInfo currentDefaultStShardInfo = novaDelegate.getCurrentDefaultStShardInfo();
                    StNovaSetupConfig novaConfig = novaDelegate.getNovaConfig();

                    // Applied after the replay, so the delegate's shard info replaces one stored
                    // earlier through setDefaultShardInfo.
                    if (currentDefaultStShardInfo != null) {
                        setDefaultShardInfo(currentDefaultStShardInfo);
                    } else {
                        Logger.e(TAG, "currentDefaultStShardInfo is null");
                    }

                    if (novaConfig != null) {
                        TitanLogic.Init(novaConfig);
                    } else {
                        Logger.e(TAG, "novaConfig is null");
                    }

                    // Configs set before init are applied here, including ones that were already
                    // forwarded while the library was loaded.
                    StGslbConfig gslbConfig = NovaWrapper.gslbConfig;
                    if (gslbConfig != null) {
                        setGslbConfig(gslbConfig);
                    }

                    StHttpDnsConfig httpDnsConfig = NovaWrapper.httpDnsConfig;
                    if (httpDnsConfig!= null) {
                        setHttpDnsConfig(httpDnsConfig);
                    }

                    // Set only after every step; an exception earlier leaves it false, so a later
                    // init runs setup again.
                    initialized = true;
                    // Reuses the variable for the time since init_begin_init, which leaves out the
                    // log and config registration steps.
                    init_beginTime = SystemClock.elapsedRealtime() - init_begin_init;
                    Logger.i(TAG, "NovaInit Init Suc:%d", init_beginTime);
                }
            }
        }
        return true;
    }

    public static void setDefaultShardInfo(@NonNull StShardInfo stShardInfo) {
        if (TitanSoManager.isSoLoadSucc()) {
            TitanLogic.OnDefaultShardInfoChange(stShardInfo);
        } else {
            defaultShardInfo = stShardInfo;
            Logger.i(TAG, "so not load! OnDefaultShardInfoChange:%s", stShardInfo);
        }
    }

    public static void setForeground(int foreground) {
        if (TitanSoManager.isSoLoadSucc()) {
            // Only 1 maps to foreground; any other value is sent as false.
            TitanLogic.OnForegroundForNova(foreground == 1);
        } else {
            foregroundRecord = foreground;
            Logger.i(TAG, "so not load! OnForegroundForNova:%s", foreground);
        }
    }

    public static void setGslbConfig(@NonNull StGslbConfig pb) {

        // Unlike the shard and foreground setters, this keeps the value whether or not the library
        // is loaded.
        gslbConfig = pb;
        if (TitanSoManager.isSoLoadSucc()) {
            TitanLogic.SetGslbConfig(pb);
        } else {
            Logger.i(TAG, "so not load SetGslbConfig:%s", pb);
        }
    }


    public static void setHostFilter(int type, @Nullable String white, @Nullable String black) {
        if (TitanSoManager.isSoLoadSucc()) {
            TitanLogic.SetHostFilter(type, white, black);
        } else {
            // Type 1 fills the first pair and any other type fills the second, so type 3
            // overwrites stored type 2 values. TextUtils.isEmpty treats a stored null as empty, so
            // a pair of nulls is not replayed.
            if (type == 1) {
                hostFilterWhite1 = white;
                hostFilterBlack1 = black;
            } else {
                hostFilterWhite2 = white;
                hostFilterBlack2 = black;
            }
            Logger.i(TAG, "so not load type:%d, whiteRegex:%s ,blackRegex:%s", type, white, black);
        }
    }

    public static void setHttpDnsConfig(@NonNull StHttpDnsConfig pb) {
        NovaWrapper.httpDnsConfig = pb;
        if (TitanSoManager.isSoLoadSucc()) {
            TitanLogic.SetHttpDnsConfig(pb);
        } else {
            Logger.i(TAG, "so not load SetHttpDnsConfig:%s", pb);
        }
    }

    public static void setShardInfoList(@NonNull StShardInfo[] stShardInfos) {
        if (TitanSoManager.isSoLoadSucc()) {
            TitanLogic.UpdateShardInfoList(stShardInfos);
        } else {
            // Keeps the caller's array reference for replay.
            shardInfoArray = stShardInfos;
        }
    }

    @Nullable
    public static NovaDelegate getDelegate() {
        NovaDelegate local = delegate;
        if (local == null) {
            // The result is cached even when null, so each later call tries creation again until
            // it succeeds.
            local = createDelegate();
            delegate = local;
        }

        if (local == null) {
            // Only used when creation fails.
            local = defaultDelegate;
        }

        return local;
    }

    @Nullable
    public static NovaDelegate createDelegate() {
        Class<? extends NovaDelegate> localClass = delegateClass;
        if (localClass != null) {
            try {
                // Any failure, such as a missing no-argument constructor, is logged and yields
                // null.
                return localClass.newInstance();
            } catch (Throwable throwable) {
                Logger.i(TAG, "newInstance :%s", throwable.getMessage());
            }
        }
        return null;
    }

    public static void setDefaultDelegate(@NonNull NovaDelegate delegate) {
        defaultDelegate = delegate;
        Logger.i(TAG, "setNovaDefalultDelegate");
    }

    /**
     * Stored values are not cleared after replay; the foreground value is replayed through
     * setForeground, so 1 becomes true and anything else false.
     */
    public static void applyPendingSettings() {
        if (foregroundRecord != -1) {
            Logger.i(TAG, "supplementaryLogic:foreGroundRecord:%d", foregroundRecord);
            setForeground(foregroundRecord);
        }
        if (defaultShardInfo != null) {
            Logger.i(TAG, "supplementaryLogic:StShardInfo:%s", defaultShardInfo);
            setDefaultShardInfo(defaultShardInfo);
        }
        if (shardInfoArray != null) {
            Logger.i(TAG, "supplementaryLogic:shardInfoArray:%s", Arrays.toString(shardInfoArray));
            setShardInfoList(shardInfoArray);
        }
        if (!TextUtils.isEmpty(hostFilterWhite1) || !TextUtils.isEmpty(hostFilterBlack1)) {
            Logger.i(TAG, "supplementaryLogic:type:1, whiteRegex:%s blackRegex:%s", hostFilterWhite1, hostFilterBlack1);
            setHostFilter(1, hostFilterWhite1, hostFilterBlack1);
        }
        if (!TextUtils.isEmpty(hostFilterWhite2) || !TextUtils.isEmpty(hostFilterBlack2)) {
            Logger.i(TAG, "supplementaryLogic:type:2, whiteRegex:%s, blackRegex:%s", hostFilterWhite2, hostFilterBlack2);
            setHostFilter(2, hostFilterWhite2, hostFilterBlack2);
        }


    }
}
