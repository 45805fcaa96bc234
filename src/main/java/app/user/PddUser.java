/*
 * Keeps the signed-in account's token, uid and uin in three places: a JSON file in the app's files
 * directory, static fields parsed from it, and in-memory values set on login or token refresh.
 * syncCache loads the file once, or again when forced, turns null fields into empty strings, and
 * lazily sets up cross-process listeners. getToken and getUid read the file copy first, then
 * UserCache, then memory. setUserInfo rewrites the file, updates the other stores and inserts into
 * the auth provider, whose base URI AuthObserver watches in processes named differently from the
 * package. When the token-ack switch is on, a Titan process answers main-process updates with its
 * reloaded token.
 */
package app.user;

import android.app.PddActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.AppContext;
import channel.ChannelHelper;
import app.storage2.StorageUtils;
import app.tracker.TrackerHolder;
import com.melvetor.android.common.auth.AuthNotifyProvider;
import com.melvetor.android.common.build.BuildInfo;
import com.melvetor.android.common.build.ProcessInfo;
import com.melvetor.android.common.util.IoUtils;
import com.melvetor.android.common.util.MaskUtils;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.app_mmkv.StartupAbHelper;
import com.valdanor.pinduoduo.basekit.commonutil.DeviceRomInfo;
import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageCenter;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import mmkv.proxy.MmkvSharedPreferences;

import usercache.LegacyUserCache;
import usercache.UserCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PddUser {
    /**
     * Parsed from the user file by syncCache, which replaces null with "", so these are non-null
     * after any sync.
     */
    public static String cachedUid;
    public static String cachedAccessToken;
    public static String cachedUin;
    /**
     * Set directly by setUserInfo and onLoginTokenChanged. They are the last fallback in getToken
     * and getUid.
     */
    public static String memoryUid;
    public static String memoryAccessToken;
    public static String memoryUin;
    /**
     * Read from the file's login_time key. loginTimeText is set only when setUserInfo receives a
     * non-empty loginTime.
     */
    public static String cachedLoginTime;
    public static String loginTimeText;

    /**
     * Created lazily as pinUserFile and pinBackupFile under the app's files directory.
     */
    public static File userFile;
    public static File backupFile;
    /**
     * Changed only through setTokenRefreshed. mainReceiver clears it once the Titan
     * acknowledgement carries the same token as this process's memory token.
     */
    public static boolean tokenRefreshed = false;

    public static MmkvSharedPreferences configStore;

    /**
     * Read once at class load. It gates both registerTitanReceiver and
     * notifyMainProcessTokenRefreshed.
     */
    public static boolean tokenAckEnabled = StartupAbHelper.getAb("ab_token_ack_68300", false);

    /**
     * syncCache sets this before scheduling onAccountChanged, which then overwrites it with
     * registerAccountObserver's result. A false result lets the next syncCache schedule the
     * registration again.
     */
    public static boolean observerRegistered = false;
    public static boolean newTokenListenerRegistered = false;
    public static boolean titanReceiverRegistered = false;

    //cacheLoaded使用了Boolean类型，需要注意null的判断
    public static Boolean cacheLoaded = null;

    /**
     * Limits the "use memory token instead" event to one per process.
     */
    public static boolean memoryTokenWarned = false;

    public static int retryCount = 0;

    private static final String TAG = "Pdd.PDDUser";

    /**
     * Sends tracker code 100058, type 47002, with the stack trace plus build and device details,
     * for failures while registering the account observer.
     */
    public static void reportObserverError(@NonNull Throwable e) {
        Map<String, String> params = new HashMap<>();
        params.put("errorStack", Log.getStackTraceString(e));
        params.put("errorName", e.getClass().getName());
        params.put("instrumentation", PddActivityThread.getInstrumentationName());
        params.put("uid", String.valueOf(Process.myUid()));
        params.put("channel", ChannelHelper.getInstance().getChannel());
        params.put("is_lite", String.valueOf(BuildInfo.isGrayBuild));
        params.put("interval_version", BuildInfo.versionCodeName);
        params.put("android_os", Build.VERSION.RELEASE);
        params.put("patch_version", String.valueOf(BuildInfo.buildCounter));
        params.put("manufacturer", Build.MANUFACTURER.toLowerCase());
        params.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        params.put("market_model", DeviceRomInfo.getMarketModel());
        params.put("commit_id", BuildInfo.buildId);
        params.put("board", Build.BOARD);
        params.put("hardware", Build.HARDWARE);
        params.put("rom_version", RomOsUtil.getRomVersion());
        params.put("ota_version", DeviceRomInfo.getRomVersion());
        TrackerHolder.getTrackerLegacy().setCode(100058).setType(47002).setEventName("observerChanged error").putExtras(params).track();
    }

    /**
     * Shares code 100058 with the caller's type. The throwable must be non-null because its class
     * name is read.
     */
    public static void reportError(@NonNull String errorMsg, Throwable e, int errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("errorStack", Log.getStackTraceString(e));
        params.put("errorName", e.getClass().getName());
        params.put("instrumentation", PddActivityThread.getInstrumentationName());
        TrackerHolder.getTrackerLegacy().setCode(100058).setType(errorCode).setEventName(errorMsg).putExtras(params).track();
    }

    /**
     * Reads the file only on the first call, because syncCache(false) skips loading once
     * cacheLoaded is set.
     */
    public static synchronized void ensureCacheSynced() {
        syncCache(false);
    }

    /**
     * The file copy wins only when it is non-empty; otherwise UserCache is tried, then memory. For
     * example, a file whose access_token is "" with an empty UserCache returns memoryAccessToken,
     * which syncCache has made at least "".
     */
    public static String getToken() {
        ensureCacheSynced();
        if (cacheLoaded && !TextUtils.isEmpty(cachedAccessToken)) {
            return cachedAccessToken;
        }

        String cahceToken = UserCache.getInstance().getToken();
        if (!TextUtils.isEmpty(cahceToken)) {
            return cahceToken;
        }

        // The event fires only when the memory value is actually what gets returned.
        if (!memoryTokenWarned && !TextUtils.isEmpty(memoryAccessToken)) {
            memoryTokenWarned = true;
            TrackerHolder.getTrackerLegacy().setCode(100058).setType(61300).setEventName("use memory token instead").track();
        }

        return memoryAccessToken;
    }

    public static MmkvSharedPreferences getConfig() {
        if (configStore == null) {
            configStore = MMKVCompat.getModuleByName("pdd_config", true);
        }

        return configStore;
    }

    /**
     * Unlike getToken, an existing file decides the result even when empty. A file with "uid":""
     * returns "" without consulting UserCache.
     */
    public static String getUid() {
        ensureCacheSynced();
        if (cacheLoaded) {
            return cachedUid;
        }

        String uid = UserCache.getInstance().getUid();
        return !TextUtils.isEmpty(uid) ? uid : memoryUid;
    }

    /**
     * Missing payload keys read as "" through optString.
     */
    public static void onLoginTokenChanged(Message0 msg) {
        Logger.i(TAG, "receive login_token_changed_66000");
        String refreshUid = msg.payload.optString("new_uid");
        String refreshUin = msg.payload.optString("new_uin");
        String newToken = msg.payload.optString("new_token");
        // The file is reloaded before the memory values change, so both sources reflect the
        // refresh.
        syncCache(true);
        // Memory values change only when all three values are present. A payload without new_uin
        // leaves all of them unchanged, yet both messages below are still sent.
        if (!TextUtils.isEmpty(refreshUid) && !TextUtils.isEmpty(refreshUin) && !TextUtils.isEmpty(newToken)) {
            memoryAccessToken = newToken;
            memoryUid = refreshUid;
            memoryUin = refreshUin;
        }
        Message0 legacyMsg = new Message0("LOGIN_TOKEN_CHANGED_4150");
        MessageCenter.getInstance().send(legacyMsg, false);

        Message0 msgUserTokenChanged = new Message0("user_token_changed");
        msgUserTokenChanged.put("status", 2);
        MessageCenter.getInstance().send(msgUserTokenChanged, false);
    }

    /**
     * Runs on the Login thread pool when scheduled from syncCache. The forced reload happens only
     * when the flow-control switch is on.
     */
    public static void onAccountChanged() {
        observerRegistered = registerAccountObserver(AppContext.getApplication());
        if (AbTest.instance().isFlowControl("ab_token_force_refresh_65900", false)) {
            syncCache(true);
        }

    }

    /**
     * Inserts an empty row into the provider's primary URI. Failures are logged, reported as type
     * 47000 and swallowed, so setUserInfo still completes.
     */
    public static void notifyAccountChanged() {
        try {
            Uri uri = AuthNotifyProvider.getPrimaryUri();
            PddActivityThread.getApplication().getContentResolver().insert(uri, new ContentValues());
        } catch (Throwable e) {
            Logger.e(TAG, e);
            reportError("notifyAccountChanged error", e, 47000);
        }
    }

    /**
     * A null context falls back to the current application. In a process whose name equals the
     * package name, it returns false without registering.
     */
    public static boolean registerAccountObserver(Context context) {
        boolean registerSuccess = false;
        Context ctx;
        try {
            if (context == null) {
                ctx = PddActivityThread.currentApplication();
            } else {
                ctx = context;
            }

            if (ctx != null) {
                if (TextUtils.equals(PddActivityThread.currentProcessName(), PddActivityThread.currentPackageName())) {
                    return false;
                }
                // Watches descendants of the base URI, so paths such as "/b" reach AuthObserver. A
                // null Handler makes onChange run on the thread that delivers the notification.
                ctx.getContentResolver().registerContentObserver(AuthNotifyProvider.getBaseUri(), true, new AuthObserver(null));
                registerSuccess = true;
            }

            return registerSuccess;
        } catch (Throwable e) {
            Logger.e(TAG, e);
            reportObserverError(e);
        }

        return true;
    }

    /**
     * The flag is set before the process check, so non-Titan processes also mark it and never
     * re-check.
     */
    public static void registerTitanReceiver() {
        if (tokenAckEnabled && !titanReceiverRegistered) {
            titanReceiverRegistered = true;
            if (ProcessInfo.isTitanProcess()) {
                Logger.i(TAG, "Titan process register MSG_FROM_MAIN_PROCESS");
                MessageCenter.getInstance().register(titanReceiver, "msg_from_main_process_68100");
            }
        }
    }

    @NonNull
    public static MessageReceiver titanReceiver = new MessageReceiver() {
        @Override
        public void onReceive(@NonNull Message0 msg) {
            if ("msg_from_main_process_68100".equals(msg.name)) {
                Logger.i(TAG, "titan process receive main msg");
                setUserInfoFromMainProcess(msg.payload.optString("token"), msg.payload.optString("uid"), msg.payload.optString("uin"));
                notifyMainProcessTokenRefreshed();
            }
        }
    };

    @NonNull
    public static MessageReceiver mainReceiver = new MessageReceiver() {
        @Override
        public void onReceive(@NonNull Message0 msg) {
            Logger.i(TAG, "Main process receive success MSG");
            if ("msg_from_titan_process_68100".equals(msg.name)) {
                if (getMemoryToken().equals(msg.payload.opt("token"))) {
                    setTokenRefreshed(false);
                }
                MessageCenter.getInstance().unregister(this, "msg_from_titan_process_68100");
            }
        }
    };

    /**
     * Only digit strings are stored. For example, "12345" is saved, while "u123" is logged and
     * dropped.
     */
    public static void setLastUserId(@NonNull String lastUser) {
        if (!TextUtils.isDigitsOnly(lastUser)) {
            Logger.e(TAG, "setLastUserId failed due to invalid lastUser " + lastUser);
        } else {
            UserCache.getInstance().saveLastUid(lastUser);
        }
    }

    /**
     * The stack trace is logged so the caller of each account change can be traced. The token is
     * logged only in masked form.
     */
    public static synchronized void setUserInfo(String accessToken, String uid, String uin, String loginTime, boolean checkTicket) {
        Logger.i(TAG, "setUserInfo accessToken:%s, userId:%s, uin:%s, updateLast:%s, track:%s",
                MaskUtils.maskFirstSix(accessToken), uid, uin, checkTicket, Log.getStackTraceString(new Throwable()));
        // The current token and uid must be saved as the "last" values before they are overwritten
        // below, because getToken and getUid read the current state.
        if (checkTicket) {
            String lastTokenToSave = getToken();
            if (!TextUtils.isEmpty(lastTokenToSave)) {
                saveCachedToken(lastTokenToSave);
            }

            String lastUserIdToSave = getUid();
            if (!TextUtils.isEmpty(lastUserIdToSave)) {
                setLastUserId(lastUserIdToSave);
            }
        }
        if (accessToken == null) {
            accessToken = "";
        }

        if (uid == null) {
            uid = "";
        }

        if (uin == null) {
            uin = "";
        }

        try {
            if (userFile == null) {
                userFile = new File(PddActivityThread.currentApplication().getFilesDir(), "pinUserFile");
            }

            if (backupFile == null) {
                backupFile = new File(PddActivityThread.currentApplication().getFilesDir(), "pinBackupFile");
            }

            JSONObject json = new JSONObject();
            json.put("access_token", accessToken);
            json.put("uid", uid);
            json.put("uin", uin);
            if (!TextUtils.isEmpty(loginTime)) {
                json.put("login_time", loginTime);
                // A non-numeric loginTime throws here, so the file is not rewritten and the reload
                // is skipped. The store and memory updates after the catch still run.
                saveLoginTime(Long.parseLong(loginTime));
                loginTimeText = loginTime;
            }

            // 先写入备份文件，再删除用户文件并将备份文件重命名为用户文件
            IoUtils.writeBytes(backupFile.getAbsolutePath(), json.toString().getBytes());
            // Delete and rename results are only logged. syncCache then reads whatever pinUserFile
            // holds.
            boolean isDeleted = StorageUtils.deleteFile(userFile, "com.melvetor.android.common.auth.PDDUser");
            boolean isRenamed = backupFile.renameTo(userFile);
            Logger.i(TAG, "delete %s  %s , rename %s %s", userFile.getAbsolutePath(), String.valueOf(isDeleted),
                    backupFile.getAbsolutePath(), String.valueOf(isRenamed));

            // Forces the cached fields to match what was just written.
            syncCache(true);
        } catch (Exception e) {
            Logger.e(TAG, e);
            reportError("setUserInfo error", e, 47001);
        }

        // These run even when the file write failed, so UserCache, the legacy store and memory
        // always receive the new values.
        saveCachedUid(uid);
        saveLegacyToken(accessToken);
        saveLegacyUin(uin);

        memoryUid = uid;
        memoryAccessToken = accessToken;
        memoryUin = uin;
        notifyAccountChanged();
    }

    /**
     * Loads the file when nothing has been loaded yet or when forceRefresh is set. Empty or
     * unparsable content keeps the previous cached values, and a parse error is only logged.
     */
    public static synchronized void syncCache(boolean forceRefresh) {
        long start = 0;
        if (cacheLoaded == null || forceRefresh) {
            start = System.currentTimeMillis();
            if (userFile == null) {
                userFile = new File(PddActivityThread.currentApplication().getFilesDir(), "pinUserFile");
            }

            cacheLoaded = IoUtils.isExistingFile(userFile);
            if (cacheLoaded) {
                String content = IoUtils.readText(userFile);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        cachedAccessToken = json.optString("access_token", "");
                        cachedUid = json.optString("uid", "");
                        cachedUin = json.optString("uin", "");
                        cachedLoginTime = json.optString("login_time", "");
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }

                long consume = System.currentTimeMillis() - start;
                Logger.i(TAG, "syncCache cacheUid " + cachedUid + " cacheUin " + cachedUin + " consume " + consume);
            } else {
                Logger.i(TAG, "syncCache memoryCache " + cacheLoaded + " force " + forceRefresh);
            }
        }

        // Normalizes all six fields to non-null, so callers can compare them without null checks.
        if (cachedUid == null) {
            cachedUid = "";
        }

        if (cachedAccessToken == null) {
            cachedAccessToken = "";
        }

        if (cachedUin == null) {
            cachedUin = "";
        }

        if (memoryUid == null) {
            memoryUid = "";
        }

        if (memoryAccessToken == null) {
            memoryAccessToken = "";
        }

        if (memoryUin == null) {
            memoryUin = "";
        }

        // Registration is scheduled only in processes named differently from the package. The flag
        // is still set elsewhere, so those processes skip it.
        if (!observerRegistered) {
            observerRegistered = true;
            if (!TextUtils.equals(PddActivityThread.currentProcessName(), PddActivityThread.currentPackageName())) {
                ThreadPoolProxy.getInstance().getExecutor(ThreadBiz.Login).execute4(ThreadBiz.Login, "PDDUser#observerAcountChanged", () -> onAccountChanged());
            }
        }

        // Listening for refreshed tokens also requires the startup switch and a process named
        // differently from the package.
        if (!newTokenListenerRegistered) {
            newTokenListenerRegistered = true;
            if (StartupAbHelper.getAb("ab_login_send_new_token_after_rt_66000", false)
                    && !TextUtils.equals(PddActivityThread.currentProcessName(), PddActivityThread.currentPackageName())) {
                registerTokenRefreshListener();
            }
        }

        registerTitanReceiver();
    }

    /**
     * Does nothing unless the ack switch is on and this is the Titan process. It sends the token
     * the file currently holds.
     */
    public static void notifyMainProcessTokenRefreshed() {
        if (!tokenAckEnabled) {
            return;
        }
        if (ProcessInfo.isTitanProcess()) {
            Logger.i(TAG, "titan Process Notify Main Process Token Refreshed");
            Message0 message0 = new Message0("msg_from_titan_process_68100");
            message0.put("token", cachedAccessToken);
            MessageCenter.getInstance().send(message0, true);
        }
    }

    public static String getMemoryToken() {
        return memoryAccessToken;
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setTokenRefreshed(boolean tokenRefreshed) {
        PddUser.tokenRefreshed = tokenRefreshed;
        return tokenRefreshed;
    }

    public static String getLegacyToken() {
        return LegacyUserCache.getInstance().getToken();
    }

    public static String getLegacyUid() {
        return LegacyUserCache.getInstance().getUid();
    }

    /**
     * Each call adds another listener. syncCache guards it with newTokenListenerRegistered, so it
     * runs once per process.
     */
    public static void registerTokenRefreshListener() {
        MessageCenter.getInstance().register(msg -> {
            onLoginTokenChanged(msg);
        }, "LOGIN_REFRESH_TOKEN_SUCCEED_66000");
    }

    public static void saveLegacyToken(String newToken) {
        UserCache.getInstance().saveToken(newToken);
    }

    public static void saveCachedToken(String lastToken) {
        UserCache.getInstance().saveLastToken(lastToken);
    }

    public static void saveLoginTime(long loginTime) {
        getConfig().putLong("login_time", loginTime);
    }

    public static void saveLegacyUin(String newUin) {
        LegacyUserCache.getInstance().saveUin(newUin);
    }

    /**
     * A null loginTime leaves the stored login time unchanged. checkTicket=true first saves the
     * previous token and uid as the last values.
     */
    public static void setUserInfoFromMainProcess(String accessToken, String uid, String uin) {
        setUserInfo(accessToken, uid, uin, null, true);
    }

    public static void saveCachedUid(String uid) {
        UserCache.getInstance().saveUid(uid);
    }
}
