/*
 * Routes this component's log messages to one tagged Logger and its error reports to the
 * foundation error tracker. The static d, e, w and i methods write at each level. The single
 * instance from get() implements PatchLogger, so patch code reaches the same logger and the same
 * track path through its patch methods. The track overloads replace absent arguments with null or
 * an empty map, then pass everything to the tracker with a fixed module id.
 */
package com.valdanor.pinduoduo.arch.vita.inner;

import com.valdanor.pinduoduo.arch.foundation.ErrorTracker;
import com.valdanor.pinduoduo.arch.foundation.Foundation;
import com.valdanor.pinduoduo.arch.foundation.LogHub.Logger;
import com.valdanor.pinduoduo.arch.vita.utils.BaseComponentLoggerUtil;

import lib.shared.vita.patch.core.PatchLogger;

import java.util.HashMap;
import java.util.Map;

public class VitaLog implements PatchLogger {
    private static final String TAG = "vita";
    /**
     * Created once at class load; every static log method, and so every PatchLogger call, writes
     * through this logger under the "vita" tag.
     */
    private static final Logger logger = BaseComponentLoggerUtil.getLogger(TAG);
    /**
     * Eagerly built sole instance, handed out by get() to code that needs a PatchLogger object
     * rather than the static methods.
     */
    private static final VitaLog INSTANCE = new VitaLog();
    /**
     * Passed as the first argument of every tracker call, so all ErrorCode values are reported
     * under this one module.
     */
    private static final int KIBANA_TRACKER_MODULE_ID = 30077;

    public static void d(String msg){
        logger.d(msg);
    }

    public static void e(String msg){
        logger.e(msg);
    }

    public static void w(String msg){
        logger.w(msg);
    }

    public static void i(String msg){
        logger.i(msg);
    }

    /**
     * The patch methods only forward to the static methods, so patch messages and reports share
     * the logger, tag and module id with the rest of this code.
     */
    public void patchD(String msg) {
        d(msg);
    }

    @Override
    public void patchE(String msg) {
        e(msg);
    }

    @Override
    public void patchI(String msg) {
        i(msg);
    }

    public void patchTrack(int errorCode, String errorMsg, String tagName, Map<String, String> extraInfo) {
        track(errorCode, errorMsg, tagName, extraInfo);
    }

    public static VitaLog get() {
        return INSTANCE;
    }


    /**
     * Codes passed to track as the tracker's error code; each value is distinct and runs from 1
     * through 27.
     */
    public static class ErrorCode {
        public static final int APPLY_BOOT_FAILURE = 1;
        public static final int APPLY_HOME_FAILURE = 2;
        public static final int APPLY_LATER_FAILURE = 3;
        public static final int EXTRACT_ASSET_ERROR = 4;
        public static final int EXTRACT_ASSET_SUCCESS_WRITE_SP_FAILURE = 5;
        public static final int VERIFY_SIGN_FAILURE = 6;
        public static final int PATCH_FAILURE = 7;
        public static final int EMPTY_MANIFEST = 8;
        public static final int CLEAR_BY_MANIFEST_FAILURE = 9;
        public static final int WRONG_PATCH_URL = 10;
        public static final int DOWNLOAD_FAILURE = 11;
        public static final int ENQUEUE_DOWNLOAD_FAILURE = 12;
        public static final int DISK_NOT_ENOUGH = 13;
        public static final int PATCH_FILE_NOT_FOUND = 14;
        public static final int REGISTER_RECEIVER_ERROR = 15;
        public static final int CHECK_UPDATE_FAIL = 16;
        public static final int FORCE_CHECK_UPDATE = 17;
        public static final int COMPONENT_FILE_NOT_FOUND = 18;
        public static final int RECOVER_BOOT_COMPONENT = 19;
        public static final int LOCAL_VERSION_HAS_EXPIRED = 20;
        public static final int MANIFEST_NOT_FOUND = 21;
        public static final int FIRST_PATCH = 22;
        public static final int DECRYPT_FAILURE = 23;
        public static final int CHECK_UPDATE_URL_PARSE_ERROR = 24;
        public static final int DOWNLOAD_PENDING_FOR_LONG_TIME = 25;
        public static final int MIGRATE_SP_TO_MMKV_FAIL = 26;
        public static final int WRONG_MD5_VALIDATE = 27;
    }

    /**
     * Sends only the code; component key and version go as null and extra info as an empty map.
     */
    public static void track(int errorCode) {
        track(errorCode,null, null, new HashMap<String,String>(0));
    }

    /**
     * Leaves extraInfo null, which the four-argument overload replaces with an empty map, so the
     * tracker is never handed a null map.
     */
    public static void track(int errorCode, String componentKey) {
        track(errorCode, componentKey, null, null);
    }

    public static void track(int errorCode, String componentKey, String version, Map<String,String> extraInfo) {
        Map<String,String> extraInfoMap = extraInfo;
        if(extraInfoMap == null) {
            extraInfoMap = new HashMap<String,String>(0);
        }
        // When the foundation has no error tracker, the report is dropped without logging or
        // throwing.
        ErrorTracker tracker = Foundation.instance().errorTracker();
        if(tracker != null) {
            // The fifth tracker argument is always null here.
            tracker.track(KIBANA_TRACKER_MODULE_ID, errorCode, componentKey, version, null, extraInfoMap);
        }
    }
}
