package remoteconfig;

import android.app.PddActivityThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.bean.UpgradeEntity;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.exception.FrozenUpgradeException;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.foundation.Foundation;
import app.report3.EventBuilder;

public class UpgradeReporter {
    private static final String TAG = "PinRC.MReporter";
    private static final String KEY_IGNORE_FIRST_DIFF_FAIL = "KEY_IGNORE_FIRST_DIFF_FAIL_%s";

    /**
     * All reports in this class end here. The event is logged, then tracked with code 30504 and
     * errorCode as its type. A null ext becomes an empty map. An empty errorMsg or pdnProcess
     * leaves the event name or page name unset.
     */
    public static void reportInternal(int errorCode, @Nullable String errorMsg, @Nullable String pdnProcess, Map<String, String> ext) {
        Logger.e(TAG, "ErrorCode: %s; errorMsg %s", errorCode, errorMsg == null ? "" : errorMsg);
        EventBuilder builder = app.tracker.TrackerHolder.getTrackerLegacy().setCode(30504).setType(errorCode).
                withContext(PddActivityThread.getApplication()).
                putExtras(ext != null ? ext : Collections.emptyMap());
        if (!TextUtils.isEmpty(errorMsg)) {
            builder.setEventName(errorMsg);
        }
        if (!TextUtils.isEmpty(pdnProcess)) {
            builder.setPageName(pdnProcess);
        }
        builder.track();
    }

    /**
     * The first patch failure for each config value is only recorded; later ones are reported. The
     * marker key includes the config string. For example, config "abc" uses
     * "KEY_IGNORE_FIRST_DIFF_FAIL_abc", so a new config gets its own skipped first failure.
     */
    public static void reportDiffFail(@NonNull UpgradeEntity ent, String onlyToDevEnv) {
        Logger.e(TAG, "Diff fail. " + (onlyToDevEnv == null ? "" : onlyToDevEnv));
        KVStorage kvStorage = ConfigInitializer.getConfigInstance();
        String config = Foundation.getInstance().getTools().getVersionName();
        String hasIgnored = kvStorage.getString(String.format(KEY_IGNORE_FIRST_DIFF_FAIL, config), null);
        if (TextUtils.isEmpty(hasIgnored)) {
            Logger.i(TAG, "Ignore first diff fail for " + config);
            kvStorage.putString(String.format(KEY_IGNORE_FIRST_DIFF_FAIL, config), "true");
            return;
        }
        // onlyToDevEnv is sent as the event name.
        reportInternal(ErrorCode.PatchFailure.code, onlyToDevEnv, null, ent.toMap());
    }

    public static void reportMmkvVersionError(String clean, String version, String localVersion) {
        Map<String, String> map = new HashMap();
        map.put("eventType", clean);
        map.put("newVersion", version);
        map.put("oldVersion", localVersion);
        UpgradeReporter.reportErrorWithParams(ErrorCode.MMKVStoreVerErr.code, clean + " save mmkv version error", map);
    }

    public static void reportUpgradeError(@NonNull FrozenUpgradeException e, UpgradeEntity entity) {
        ErrorCode errorCode = e.errorCode;
        // Only PatchFailure goes through the first-failure skip. Other codes are reported at once,
        // with no extras when entity is null.
        if (errorCode == ErrorCode.PatchFailure) {
            reportDiffFail(entity, e.errMsg);
        } else {
            UpgradeReporter.reportInternal(errorCode.code, e.errMsg, null, entity != null ? entity.toMap() : null);
        }
    }

    public static void reportErrorMsg(int errorCode, String errorMsg) {
        reportInternal(errorCode, errorMsg, null, null);
    }


    public static void reportErrorWithExtra(int errorCode, String errorMsg, String extra) {
        // extra is sent as the page name, not in the extras map.
        reportInternal(errorCode, errorMsg, extra, null);
    }


    public static void reportErrorWithParams(int errorCode, String errorMsg, Map<String, String> params) {
        reportInternal(errorCode, errorMsg, null, params);
    }
}
