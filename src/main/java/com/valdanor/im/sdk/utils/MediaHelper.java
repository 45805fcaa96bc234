/*
 * Decodes image files into Bitmaps down-sampled toward a 1080 by 1920 bound, re-encodes Bitmaps as
 * JPEG under a byte budget, writes them to disk, and detects a file's MIME type or suffix.
 * tryScaleImage chains these steps: getScaleImage decodes, the rotation reported by ImHelper is
 * applied, compressImgBySize shrinks the result, and the bytes go to a temp file.
 * compressImgBySize and saveImage recycle the Bitmap they are given.
 */
package com.valdanor.im.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.util.Pair;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.BitmapUtils;
import com.valdanor.im.common.utils.IOUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.pinduoduo.helper.MimeTypeHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaHelper {
    private final static String TAG = "MediaHelper";

    /**
     * 等比缩放图片
     */
    public static Bitmap getScaleImage(String fileName, int minWidth) {
        // Header-only decode reads outWidth and outHeight without allocating pixels; the flag is
        // then cleared so the final decode loads pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, opts);
        opts.inJustDecodeBounds = false;
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;
        PLog.i("Pdd.BitmapUtils", "before bitmap Width :=" + bitmapWidth +
                "bitmap Height :=" + bitmapHeight);
        // Images narrower than minWidth are decoded at full size and passed to
        // BitmapUtils.scaleImage, then the full-size copy is recycled.
        if (bitmapWidth < minWidth) {
            Bitmap oldMap;
            Bitmap newMap;
            oldMap = BitmapFactory.decodeFile(fileName);
            newMap = BitmapUtils.scaleImage(oldMap, minWidth);
            if (oldMap != null && !oldMap.isRecycled()) {
                oldMap.recycle();
            }
            return newMap;
        } else if (bitmapWidth >= bitmapHeight && bitmapWidth > 1080) {
            // The sample size is the integer ratio of the long side to 1080 (landscape or square)
            // or to 1920 (portrait): 4000x3000 gives 4000/1080 = 3, and 1200x5000 gives 5000/1920
            // = 2. Images within the bound use 1.
            opts.inSampleSize = opts.outWidth / 1080;
        } else if (bitmapWidth <= bitmapHeight && bitmapHeight > 1920) {
            opts.inSampleSize = opts.outHeight / 1920;
        } else {
            opts.inSampleSize = 1;
        }
        if (opts.inSampleSize <= 0) {
            opts.inSampleSize = 1;
        }
        return BitmapFactory.decodeFile(fileName, opts);
    }

    /**
     * 压缩图片大小到指定大小
     *
     * @param bitmap
     * @param maxSize
     */
    public static byte[] compressImgBySize(Bitmap bitmap, long maxSize) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 10 while the JPEG exceeds maxSize, stopping at
            // 40, whose bytes are returned even if still too large. The buffer is reset before
            // each retry so only the newest encoding is measured.
            int compressQuality = 100;
            int minCompressQuality = 40;
            int compressOffset = 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
            while (compressQuality > minCompressQuality && baos.toByteArray().length > maxSize) {
                baos.reset();
                compressQuality -= compressOffset;
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
            }
            // The caller's Bitmap is unusable after this call.
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
            return baos.toByteArray();
        }
        return null;
    }

    public static String saveImage(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return "";
        }
        File thumbFile = new File(filePath);
        // This is only logged; opening the FileOutputStream creates the file.
        if (!thumbFile.exists()) {//file not exists, create it and then save image.
            PLog.i(TAG, "%s not exists", thumbFile.getPath());
        }
        FileOutputStream saveStream = null;
        try {
            saveStream = new FileOutputStream(thumbFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, saveStream);
            saveStream.flush();
            saveStream.close();
            // The Bitmap is recycled only after a successful write; after an IOException it stays
            // usable.
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        } catch (IOException e) {
            PLog.e(TAG, "saveImage " + e.getMessage());
        } finally {
            try {
                if (saveStream != null) {
                    saveStream.close();
                }
            } catch (IOException e) {
                PLog.e(TAG, "close " + e.getMessage());
            }
        }
        // The path is returned even when writing failed, so it does not prove the file holds an
        // image.
        return thumbFile.getAbsolutePath();
    }

    /**
     * Returns whether an upright JPEG of srcPath was written, together with the temp path, which
     * comes back even on failure. Decoding uses minWidth 200, so narrower images go through
     * BitmapUtils.scaleImage.
     */
    public static Pair<Boolean, String> tryScaleImage(String srcPath, long maxSize) {
        boolean isSuccess = true;
        FileOutputStream outputStream = null;
        String tempImagePath = AndTools.getTempImagePath(Doraemon.getContext());
        try {
            Bitmap bitmap;
            {
                Bitmap newBitmap = getScaleImage(srcPath, 200);
                if (newBitmap != null) {
                    // A non-zero rotation is baked into a new Bitmap; the original is recycled
                    // only once the rotated copy exists.
                    int rotation = ImHelper.getImageFileRotation(srcPath);
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.preRotate(rotation);
                        Bitmap rotainBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
                        if (rotainBitmap != null) {
                            newBitmap.recycle();
                            newBitmap = rotainBitmap;
                        }
                    }
                    bitmap = newBitmap;
                } else {
                    bitmap = null;
                    PLog.e(MediaHelper.TAG, "new bitmap is null. " + srcPath);
                    isSuccess = false;
                }
            }
            if (bitmap != null) {
                byte[] data2Upload = MediaHelper.compressImgBySize(bitmap, maxSize);
                outputStream = new FileOutputStream(tempImagePath);
                outputStream.write(data2Upload);
            }
        } catch (Throwable e) {
            isSuccess = false;
            PLog.e(MediaHelper.TAG, "tryScaleImage error, msg: %s", Log.getStackTraceString(e));
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
        return new Pair<>(isSuccess, tempImagePath);
    }

    /**
     * Any failure opening or reading the file yields an empty string; getSuffix follows the same
     * rule.
     */
    public static String getMimeType(File file) {
        try {
            return MimeTypeHelper.getMimeType(new FileInputStream(file));
        } catch (Exception e) {
            PLog.e(TAG, "getMimeType error: %s", Log.getStackTraceString(e));
            return "";
        }
    }

    public static String getSuffix(String fileName) {
        try {
            return MimeTypeHelper.getSuffix(new FileInputStream(fileName));
        } catch (Exception e) {
            PLog.e(TAG, "getSuffix error: %s", Log.getStackTraceString(e));
            return "";
        }
    }
}
