/*
 * Wraps a trimmed version code string and reads fixed fields by position: index 3 is a test flag,
 * indexes 4 to 9 an app version, and index 10 onward a build code. The static checks accept only
 * 18-character codes whose test flag matches the current environment. They can also require the
 * app version to equal the padded running version. Instances order by app version, then build
 * code, and are equal when their trimmed text is equal.
 */
package app.remoteconfig;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import app.foundation.Foundation;
import app.functional.ObjectUtils;

/**
 * Parser for cv.
 */
public class CvParser {
    public final String cv;
    public String appVersion;
    public String buildCode;
    /**
     * A null code becomes "0". That passes no validity check, and getAppVersion and getBuildCode
     * need at least 10 characters.
     */
    public CvParser(@Nullable String cv) {
        // cv为null时取"0"
        if(cv!=null){
            this.cv = cv.trim();
        }else {
            this.cv = "0";
        }
    }

    public static boolean isZeroFlag(String flag) {
        return ObjectUtils.equalsNullSafe(flag, "0");
    }

    public static CvParser createZero() {
        return new CvParser("0");
    }

    /**
     * Needs a non-null code. Production accepts only codes whose index-3 flag is not "0"; other
     * environments accept only codes whose flag is "0".
     */
    public static boolean isValidForEnv(String cv){
        // -1. validation
        if (cv.length() != 18) {
            Logger.d("PinRC.CvParser","Invalid cv. wrong length " + cv);
            return false;
        }

        final boolean isProd = Foundation.getInstance().getEnvironment().isProd();
        if (isProd && isTestCv(cv)) {
            Logger.i("PinRC.CvParser","Invalid cv %s. InCompatible env, Cur prod is Prod? %s",cv,String.valueOf(isProd));
            return false;
        }
        if (!isProd && !isTestCv(cv)) {
            Logger.i("PinRC.CvParser","Invalid cv %s. InCompatible env, Cur prod is Prod? %s",cv,String.valueOf(isProd));
            return false;
        }
        return true;
    }

    /**
     * With checkAppVersion, indexes 4 to 9 must equal ConfigUtils.getPaddedVersion(); a mismatch
     * is logged and gives false.
     */
    public static boolean isValidCv(String cv,boolean checkAppVersion){
        if (!isValidForEnv(cv)) {
            return false;
        }

        if(checkAppVersion) {
            // -1. check app version
            final boolean appVersionMatches = appVersionMatches(cv);
            if (!appVersionMatches) {
                Logger.i("PinRC.CvParser","Invalid CV. app version not match. Cv:" + cv + "; appVer: " + ConfigUtils.getPaddedVersion());
            }
            return appVersionMatches;
        }
        return true;
    }

    /**
     * Empty text or any parse failure gives 0, so an unreadable field compares as the lowest
     * value.
     */
    public final int parseIntSafe(String numberText) {
        if (TextUtils.isEmpty(numberText)) {
            return 0;
        }
        try {
            return Integer.parseInt(numberText);
        } catch (Throwable e) {
            Logger.e("PinRC.CvParser","asInt error: " + numberText);
        }
        return 0;
    }
    public String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = cv.substring(4, 10);
        }
        return appVersion;
    }
    public String getBuildCode() {
        if (TextUtils.isEmpty(buildCode)) {
            buildCode = cv.substring(10);
        }
        return buildCode;
    }

    /**
     * Compares app versions as integers, then build codes only on a tie. For example, 060500
     * versus 060400 gives true. With equal versions, build codes 00000012 and 00000009 give true,
     * since 12 > 9.
     */
    public boolean isNewerThan(@NonNull CvParser other) {
        int thisAppVersion = parseIntSafe(getAppVersion());
        int otherAppVersion = parseIntSafe(other.getAppVersion());
        if (thisAppVersion > otherAppVersion) {
            return true;
        }
        if (thisAppVersion == otherAppVersion) {
            int thisBuildCode = parseIntSafe(getBuildCode());
            int otherBuildCode = parseIntSafe(other.getBuildCode());
            return thisBuildCode>otherBuildCode;
        }
        return false;
    }

    public boolean isValid(){
        //only check cv env
        return isValidForEnv(cv) ;
    }
    public static boolean isTestCv(@NonNull String cv) {
        return isZeroFlag(cv.substring(3, 4));
    }
    public static boolean appVersionMatches(@NonNull String cv) {
        return ObjectUtils.equalsNullSafe(cv.substring(4, 10), ConfigUtils.getPaddedVersion());
    }

    public String getCv(){
        return cv;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj instanceof CvParser) {
            CvParser other = (CvParser) obj;
            return TextUtils.equals(this.cv, other.getCv());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return cv.hashCode();
    }
}
