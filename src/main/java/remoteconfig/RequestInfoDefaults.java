/*
 * Gives static fallbacks for RequestInfo methods, each ignoring the instance passed as ins. It
 * returns false for debug and gray, and the passed default for header and parameter lookups. It
 * returns "1" for platform, protocol version and SDK type, "200" as the success code and "0" as
 * the error code.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RequestInfoDefaults {

    public static boolean isDebug(RequestInfo ins) {
        return false;
    }

    @Nullable
    public static String getHeader(RequestInfo ins, @NonNull String name, @Nullable String def) {
        return def;
    }

    @Nullable
    public static String getParam(RequestInfo ins, @NonNull String name, @Nullable String def) {
        return def;
    }

    public static String getPlatform(RequestInfo ins) {
        return "1";
    }

    public static String getProtocolVersion(RequestInfo ins) {
        return "1";
    }

    public static String getSdkType(RequestInfo ins) {
        return "1";
    }

    @Nullable
    public static String getSuccessCode(RequestInfo ins) {
        return "200";
    }

    @Nullable
    public static String getErrorCode(RequestInfo ins) {
        return "0";
    }

    public static boolean isGray(RequestInfo ins) {
        return false;
    }
}
