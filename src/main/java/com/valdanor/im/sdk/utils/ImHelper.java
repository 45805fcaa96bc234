package com.valdanor.im.sdk.utils;

import android.media.ExifInterface;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;

import java.io.IOException;

public final class ImHelper {

    private static final String TAG = "ImHelper";

    private ImHelper() {
    }

    /**
     * The text shown in place of a message that this version can't show.
     */
    public static String getNotSupportTip() {
        return ResourceUtils.getString(R.string.chat_msg_not_support_tip);
    }

    /**
     * The clockwise rotation, in degrees, that the image file's EXIF orientation asks for.
     */
    public static int getImageFileRotation(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "getImageFileRotation %s: %s", imagePath, e);
            return 0;
        }
    }
}
