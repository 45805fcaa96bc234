package xmg.mobilebase.kenit.loader.shareutil;

import android.content.Intent;

/**
 * Keys and codes of the loader's result intent (ApplicationLike.getTinkerResultIntent()).
 */
public final class ShareIntentUtil {
    public static final String INTENT_RETURN_CODE = "intent_return_code";
    public static final String INTENT_PATCH_COST_TIME = "intent_patch_cost_time";
    public static final String INTENT_PATCH_OLD_VERSION = "intent_patch_old_version";
    public static final String INTENT_PATCH_NEW_VERSION = "intent_patch_new_version";
    public static final String INTENT_PATCH_OAT_FILE_EXIST = "intent_patch_oat_file_exist";

    /** A patch was loaded. */
    public static final int LOAD_OK = 0;
    /** The patch framework is switched off by its flags. */
    public static final int ERROR_LOAD_DISABLE = -1;
    /** No patch directory: nothing was ever installed. */
    public static final int ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST = -2;
    /** The patch directory has no patch.info. */
    public static final int ERROR_LOAD_PATCH_INFO_NOT_EXIST = -3;
    /** patch.info cannot be read. */
    public static final int ERROR_LOAD_PATCH_INFO_CORRUPTED = -4;
    /** patch.info names no patch version (or the patch was removed). */
    public static final int ERROR_LOAD_PATCH_INFO_BLANK = -5;
    /** The patch version's files are missing. */
    public static final int ERROR_LOAD_PATCH_VERSION_FILE_NOT_EXIST = -6;
    /** The patch was disabled after it failed before. */
    public static final int ERROR_LOAD_PATCH_DISABLED = -7;
    /** An installed patch whose code this runtime does not load. */
    public static final int ERROR_LOAD_PATCH_NOT_APPLIED = -8;
    /** The loader threw. */
    public static final int ERROR_LOAD_EXCEPTION = -9;

    private ShareIntentUtil() {
    }

    public static void setIntentReturnCode(Intent intent, int code) {
        intent.putExtra(INTENT_RETURN_CODE, code);
    }

    /**
     * ERROR_LOAD_EXCEPTION when there is no intent or no code in it.
     */
    public static int getIntentReturnCode(Intent intent) {
        if (intent == null) {
            return ERROR_LOAD_EXCEPTION;
        }
        return intent.getIntExtra(INTENT_RETURN_CODE, ERROR_LOAD_EXCEPTION);
    }

    public static long getIntentPatchCostTime(Intent intent) {
        return intent == null ? 0L : intent.getLongExtra(INTENT_PATCH_COST_TIME, 0L);
    }

    public static String getStringExtra(Intent intent, String name) {
        return intent == null ? null : intent.getStringExtra(name);
    }
}
