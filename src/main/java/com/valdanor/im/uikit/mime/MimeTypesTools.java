/*
 * Static helpers that turn a file name into a mime type using a MimeTypes table parsed from the
 * app's own mime_types XML resource, list the distinct known mime types, and check names against
 * fixed image and video extension lists. getMimeTypes parses the resource on each call while
 * hasLoadMimeType is false and does not keep the result, so each successful lookup parses again.
 * After a parse fails, the flag is set and every later lookup returns null.
 */
package com.valdanor.im.uikit.mime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.valdanor.im.uikit.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MimeTypesTools {

    private static boolean hasLoadMimeType = false;

    /**
     * 根据文件名获取MIME类型。
     *
     * @param context  The android Context.
     * @param filename The file name + extension
     * @return The mimetype
     */
    public static String getMimeType(Context context, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        // Lower-casing first makes the lookup case-insensitive: "Report.PDF" becomes "report.pdf",
        // suffix ".pdf".
        filename = filename.toLowerCase();
        MimeTypes mimeTypes = getMimeTypes(context);
        if (mimeTypes != null) {
            String suffix = getSuffix(filename);
            // getMimeType applies getSuffix again; on ".pdf" the last dot is at 0, so the suffix
            // comes back unchanged.
            return mimeTypes.getMimeType(suffix);
        }
        return null;
    }

    /**
     * 获取所有MIME类型的Array数组
     *
     * @param context The android Context.
     */
    public static String[] getMimeTypeArray(Context context) {
        MimeTypes mimeTypes = getMimeTypes(context);
        if (mimeTypes == null) {
            return null;
        }
        // Several extensions can share one mime type, so duplicates are skipped; order follows the
        // HashMap's iteration order.
        List<String> mimes = new ArrayList<>();
        for (String mimeType : mimeTypes.getMimeTypes().values()) {
            if (!mimes.contains(mimeType)) {
                mimes.add(mimeType);
            }
        }
        String[] array = new String[mimes.size()];
        return mimes.toArray(array);
    }

    /**
     * 获取存储MIME type的类
     *
     * @param context the android context
     * @return MimeTypes
     */
    private static MimeTypes getMimeTypes(Context context) {
        if (!hasLoadMimeType) {
            try {
                MimeTypeParser mtp = new MimeTypeParser(context, context.getPackageName());
                XmlResourceParser parser = context.getResources().getXml(R.xml.mime_types);
                try {
                    return mtp.fromXmlResource(parser);
                } finally {
                    // Closes the resource parser whether parsing returned or threw.
                    parser.close();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only reached after a caught exception, since a successful parse returns inside the
            // try.
            hasLoadMimeType = true;
        }
        return null;
    }

    /**
     * Returns the text from the last dot on, dot included: "a.tar.gz" gives ".gz", "readme" gives
     * "", and null gives null.
     */
    public static String getSuffix(String fileName) {
        if (fileName == null) {
            return null;
        }

        int extensionPos = fileName.lastIndexOf(".");
        if (extensionPos >= 0) {
            return fileName.substring(extensionPos);
        }
        return "";
    }

    /**
     * Returns true on the first list entry equal to the lower-cased suffix.
     */
    private static boolean isExtFile(String[] suffixStrings, String fileName) {
        boolean res = false;
        String sub = getSuffix(fileName);
        for (String s : suffixStrings) {
            // List entries must be lower-case and start with a dot: "IMG.JPEG" gives ".jpeg",
            // which matches.
            if (sub.toLowerCase().equals(s)) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Decides by extension alone, not by file content.
     */
    public static boolean isImageFile(String filename) {
        String[] imageFileExts = new String[]{
                ".png", ".gif", ".jpg", ".jpeg", ".bmp", ".webp"
        };
        return isExtFile(imageFileExts, filename);
    }

    public static boolean isVideoFile(String filename) {
        String[] videoFileExts = new String[]{
                ".mp4", ".mov"
        };
        return isExtFile(videoFileExts, filename);
    }

}
