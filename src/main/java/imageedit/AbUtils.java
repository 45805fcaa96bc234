/*
 * Reads three experiment switches and logs each value before returning it. Two are boolean
 * flow-control checks on AbTest that default to true, and one is a string from RemoteConfig that
 * defaults to "0". Every call queries again and nothing is cached.
 */
package imageedit;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;

public class AbUtils {
    public static boolean isImageBlurEnabled() {
        boolean abEnableBlur = AbTest.instance().isFlowControl("ab_imageedit_blur_55900", true);
        Logger.i("AbUtils", "abEnableBlur = " + abEnableBlur);
        return abEnableBlur;
    }

    public static String getCommentCameraOpt() {
        // The caller gets the raw string and must parse or compare it itself.
        String commentCameraOpt = RemoteConfig.getInstance().getStringOrDefault("ab_comment_camera_opt_58200", "0");
        Logger.i("AbUtils", "ab_comment_camera_opt_58200 = " + commentCameraOpt);
        return commentCameraOpt;
    }

    public static boolean isNewPsEnabled() {
        boolean aEnablePs = AbTest.instance().isFlowControl("ab_imageedit_new_ps_58200", true);
        Logger.i("AbUtils", "ab_imageedit_new_ps_58200 = " + aEnablePs);
        return aEnablePs;
    }
}
