/*
 * Static bitmap and file helpers for the user center. They re-encode a PNG file as a JPEG beside
 * it, render a view or a string (as a QR code) into a Bitmap, measure files and the screen, and
 * write a bitmap into a folder as a JPEG before asking the media scanner to index it. The methods
 * share no state. Each logs failures through PLog under one tag and returns a fallback value
 * instead of throwing checked exceptions.
 */
package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.tencent.mars.xlog.PLog;

import com.google.zxing.common.BitMatrix;

import apm.file.SensitiveApiGuard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Hashtable;

public class BitmapUtils2 {

    private static final String TAG = "UserCenter.BitmapUtils";

    /**
     * The path must contain ".png". Everything from its last occurrence onward is replaced, so
     * /a/b.png becomes /a/b.jpg, and a path without it makes substring throw. Returns the new path
     * only when the JPEG encode reported success, otherwise an empty string.
     */
    public static String convertPngToJpg(File file) {
        String path = file.getAbsolutePath();
        String newPath = path.substring(0, path.lastIndexOf(".png")) + ".jpg";
        boolean isCompressed = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(newPath));
            // Quality 100 keeps the output as close to the PNG as JPEG allows, but JPEG stores no
            // alpha channel.
            isCompressed = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
        } catch (IOException e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        } finally {
            // 释放bitmap占用的内存
            if (bitmap != null) {
                // Recycling in finally frees the decoded pixels whether or not the write
                // succeeded.
                bitmap.recycle();
            }
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
            }
        }
        PLog.i(TAG, "newPath : " + newPath);
        return isCompressed ? newPath : "";
    }

    /**
     * Draws the view at its current laid-out size into a new RGB_565 bitmap, which stores no
     * alpha. The view must already be measured, because a zero width or height makes createBitmap
     * throw.
     */
    public static Bitmap viewToBitmap(View v){
        if (v == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 根据输入的字符串生成二维码图片
     */
    public static Bitmap createQrCode(String text, int widthPix, int heightPix,
                                      String characterSet, String correctionLevel,
                                      String margin, int colorBlack,
                                      int colorWhite) {
        if (TextUtils.isEmpty(text) || widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {
            // Hints are added only when given, so empty arguments leave the writer's defaults in
            // place.
            Hashtable<EncodeHintType, String> hint = new Hashtable();
            if (!TextUtils.isEmpty(characterSet)) {
                //字符编码
                hint.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(correctionLevel)) {
                //容错级别
                hint.put(EncodeHintType.ERROR_CORRECTION, correctionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                //空白边距
                hint.put(EncodeHintType.MARGIN, margin);
            }
            qrcode2.QRCodeWriter writer = new qrcode2.QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, widthPix, heightPix, hint);
            // The ARGB buffer is row-major, so pixel (x, y) sits at y * widthPix + x; in a
            // 200-wide image, (3, 2) is index 403. Set modules get colorBlack and the rest get
            // colorWhite.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = colorBlack;
                    } else {
                        pixels[y * widthPix + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
        return null;
    }

    /**
     * Returns the byte length of a regular file through its FileChannel. It returns 1 when the
     * file is absent, is not a regular file, or opening it fails, so a result of 1 can also mean
     * any of these cases.
     */
    public static long getFileSize(File file) {
        FileChannel fileChannel = null;
        try {
            if (file.exists() && file.isFile()) {
                fileChannel = new FileInputStream(file).getChannel();
                return fileChannel.size();
            }
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        } finally {
            if (null != fileChannel) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
                }
            }
        }
        return 1;
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Looks up the window service through the application context and returns the default
        // display's height in pixels.
        WindowManager wm = (WindowManager) SensitiveApiGuard.getSystemServiceByName(context.getApplicationContext(), Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) SensitiveApiGuard.getSystemServiceByName(context.getApplicationContext(), Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Writes the bitmap as picName.jpg at quality 90 into folderName/fileName. mkdir creates only
     * that last directory, so folderName must already exist. The media-scanner broadcast lets
     * gallery apps list the new file. The bitmap is recycled afterwards, and the path is returned
     * even when the write failed.
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap, String picName, String folderName, String fileName) {
        File appDir = new File(folderName, fileName);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String picFileName = picName + ".jpg";
        File file = new File(appDir, picFileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(file.getPath()))));
            fos.close();
        } catch (IOException e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
