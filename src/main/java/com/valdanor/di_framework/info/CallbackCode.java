/*
 * Defines callback result constants, each carrying a string code, and converts two kinds of
 * results into them. valueOf(int) turns an integer result type into a constant, while vitaValueOf
 * turns an IFetcherListener.ResultType straight into a code string. The integer keys accepted by
 * valueOf(int) do not always equal the resulting code; for example, 12 gives GOOGLE_PLAY_MODE,
 * whose code is "9".
 */
package com.valdanor.di_framework.info;

import com.valdanor.pinduoduo.arch.vita.IFetcherListener;

public enum CallbackCode {
    SUCCESS("1"),
    CONFIG_AB_NOT_HIT("2"),
    TIME_OUT_DOWN_COMPONENT("3"),
    FAILED_INFO_ERROR("4"),
    COMPONENT_FILE_NOT_FOUND("5"),
    APK_PATH_ERROR("6"),
    GET_PLUGIN_CRASH("7"),
    PLUGIN_VERSION_ERROR("8"),
    GOOGLE_PLAY_MODE("9"),
    OTHER_ERROR("10"),
    COMPONENT_FILE_NOT_FOUND_FETCH_END("11"),

    VITA_NO_UPDATE_QPS("15"),
    VITA_NO_UPDATE_API("16"),
    VITA_EXCEPTION_PROTECTION("17"),
    VITA_API_SENT_FAIL("18"),
    VITA_APP_BACKGROUND("19"),
    VITA_NO_NETWORK("20"),
    VITA_API_RESULT_ERROR("21"),
    VITA_NO_UPDATE_LOCAL_NULL("22"),
    VITA_DOWNLOAD_CALLBACK_ERROR("23"),
    VITA_PATCH_FAIL("24"),
    VITA_ALL_RETRY_FAIL("25"),
    VITA_BLACK_LIST("26"),
    VITA_DOWNLOAD_HANDLE_ERROR("27"),
    VITA_VERIFY_FAIL("28"),
    VITA_DOWNGRADE_ERROR("29"),
    VITA_OTHER_EXCEPTION("30"),
    VITA_SUCCESS("31"),
    VITA_OTHRE_ERROR("32");

    /**
     * Not final. setCode replaces the code on a shared enum constant, so the change is seen by
     * every later getCode call, including the strings that vitaValueOf returns.
     */
    private String code;

    CallbackCode(String s) {
        code = s;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    // Maps an integer result code to its callback code; unknown codes give OTHER_ERROR.
    public static CallbackCode valueOf(int resultType) {
        // This overloads the built-in valueOf(String), so a String argument still does a name
        // lookup. Several integers map to one constant: 9, 200 and 300 all give SUCCESS ("1").
        // Values 15 to 31 map to the constant whose code is the same number, for example 24 gives
        // VITA_PATCH_FAIL ("24").
        switch (resultType) {
            case 9:
            case 200:
            case 300:
                return CallbackCode.SUCCESS;
            case 201:
                return CallbackCode.CONFIG_AB_NOT_HIT;
            case 10:
                return CallbackCode.TIME_OUT_DOWN_COMPONENT;
            case 5:
                return CallbackCode.COMPONENT_FILE_NOT_FOUND;
            case 6:
                return CallbackCode.APK_PATH_ERROR;
            case 202:
                return CallbackCode.FAILED_INFO_ERROR;
            case 11:
                return CallbackCode.PLUGIN_VERSION_ERROR;
            case 7:
                return CallbackCode.GET_PLUGIN_CRASH;
            case 12:
                return CallbackCode.GOOGLE_PLAY_MODE;
            case 13:
                return CallbackCode.COMPONENT_FILE_NOT_FOUND_FETCH_END;
            case 15:
                return CallbackCode.VITA_NO_UPDATE_QPS;
            case 16:
                return CallbackCode.VITA_NO_UPDATE_API;
            case 17:
                return CallbackCode.VITA_EXCEPTION_PROTECTION;
            case 18:
                return CallbackCode.VITA_API_SENT_FAIL;
            case 19:
                return CallbackCode.VITA_APP_BACKGROUND;
            case 20:
                return CallbackCode.VITA_NO_NETWORK;
            case 21:
                return CallbackCode.VITA_API_RESULT_ERROR;
            case 22:
                return CallbackCode.VITA_NO_UPDATE_LOCAL_NULL;
            case 23:
                return CallbackCode.VITA_DOWNLOAD_CALLBACK_ERROR;
            case 24:
                return CallbackCode.VITA_PATCH_FAIL;
            case 25:
                return CallbackCode.VITA_ALL_RETRY_FAIL;
            case 26:
                return CallbackCode.VITA_BLACK_LIST;
            case 27:
                return CallbackCode.VITA_DOWNLOAD_HANDLE_ERROR;
            case 28:
                return CallbackCode.VITA_VERIFY_FAIL;
            case 29:
                return CallbackCode.VITA_DOWNGRADE_ERROR;
            case 30:
                return CallbackCode.VITA_OTHER_EXCEPTION;
            case 31:
                return CallbackCode.VITA_SUCCESS;
            // Reached for any unlisted integer, for example 8, 14 or 32, all of which give
            // OTHER_ERROR with code "10".
            default:
                return CallbackCode.OTHER_ERROR;
        }
    }

    /**
     * Returns the code string itself rather than the constant. Both SUCCESS and SUCCESS_ADV give
     * "31", and any other unlisted ResultType gives VITA_OTHRE_ERROR's "32". A null resultType
     * throws NullPointerException at the switch.
     */
    public static String vitaValueOf(IFetcherListener.ResultType resultType) {
        switch (resultType) {
            case SUCCESS:
            case SUCCESS_ADV:
                return VITA_SUCCESS.getCode();
            case NO_UPDATE_QPS:
                return VITA_NO_UPDATE_QPS.getCode();
            case NO_UPDATE_API:
                return VITA_NO_UPDATE_API.getCode();
            case EXCEPTION_PROTECTION:
                return VITA_EXCEPTION_PROTECTION.getCode();
            case API_SENT_FAIL:
                return VITA_API_SENT_FAIL.getCode();
            case APP_BACKGROUND:
                return VITA_APP_BACKGROUND.getCode();
            case NO_NETWORK:
                return VITA_NO_NETWORK.getCode();
            case API_RESULT_ERROR:
                return VITA_API_RESULT_ERROR.getCode();
            case NO_UPDATE_LOCAL_NULL:
                return VITA_NO_UPDATE_LOCAL_NULL.getCode();
            case DOWNLOAD_CALLBACK_ERROR:
                return VITA_DOWNLOAD_CALLBACK_ERROR.getCode();
            case PATCH_FAIL:
                return VITA_PATCH_FAIL.getCode();
            case ALL_RETRY_FAIL:
                return VITA_ALL_RETRY_FAIL.getCode();
            case BLACK_LIST:
                return VITA_BLACK_LIST.getCode();
            case DOWNLOAD_HANDLE_ERROR:
                return VITA_DOWNLOAD_HANDLE_ERROR.getCode();
            case VERIFY_FAIL:
                return VITA_VERIFY_FAIL.getCode();
            case DOWNGRADE_ERROR:
                return VITA_DOWNGRADE_ERROR.getCode();
            case OTHER_EXCEPTION:
                return VITA_OTHER_EXCEPTION.getCode();
            default:
                return VITA_OTHRE_ERROR.getCode();
        }
    }

}
