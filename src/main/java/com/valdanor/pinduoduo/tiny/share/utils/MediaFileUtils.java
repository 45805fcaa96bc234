package com.valdanor.pinduoduo.tiny.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tencent.mars.xlog.PLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.info.KttAppInfo;

/**
 * Uris of local media for other apps, and the caption band drawn onto shared QR-code images.
 */
public final class MediaFileUtils {
    private static final String TAG = "Share.MediaFileUtils";

    private MediaFileUtils() {
    }

    /**
     * A content Uri of a local image, readable by the app it is handed to; a remote or unknown
     * path is parsed as it is.
     */
    @Nullable
    public static Uri getImageUri(@NonNull Context context, @Nullable String path) {
        return getFileUri(context, path);
    }

    @Nullable
    public static Uri getVideoUri(@NonNull Context context, @Nullable String path) {
        return getFileUri(context, path);
    }

    @Nullable
    private static Uri getFileUri(@NonNull Context context, @Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        if (!file.exists()) {
            return Uri.parse(path);
        }
        try {
            return FileProvider.getUriForFile(context, KttAppInfo.getFileProviderAuthority(), file);
        } catch (IllegalArgumentException e) {
            PLog.e(TAG, "getFileUri, not shareable through the file provider: " + path);
            return Uri.fromFile(file);
        }
    }

    /**
     * Draws the image with a white band under it that asks to long-press the code, and saves it
     * next to the original; the original path comes back when the image cannot be read or saved.
     */
    @NonNull
    public static String renderLayoutOntoImage(@NonNull Context context, @NonNull String localPath) {
        Bitmap source = BitmapFactory.decodeFile(localPath);
        if (source == null) {
            return localPath;
        }
        int bandHeight = Math.max(source.getHeight() / 8, 48);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight() + bandHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0f, 0f, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x66, 0x66, 0x66));
        paint.setTextSize(bandHeight * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = source.getHeight() + bandHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText("长按识别图中二维码", result.getWidth() / 2f, baseline, paint);
        source.recycle();

        File out = new File(context.getCacheDir(), "qr_" + new File(localPath).getName() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            PLog.e(TAG, "renderLayoutOntoImage, save failed: " + e);
            return localPath;
        } finally {
            result.recycle();
        }
    }
}
