/*
 * Static bitmap and file helpers. They convert a PNG file to a JPEG beside it, decode images
 * fetched through Glide, average pixel brightness over a region, decode byte arrays with a sample
 * size, and read file sizes. I/O failures are logged through PLog and turned into return values,
 * such as an empty path or 1.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.glide.GlideUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BitmapUtils2 {
    /**
     * Writes the JPEG next to the source by swapping the last ".png" for ".jpg", so /a/b.png
     * becomes /a/b.jpg. The path must contain ".png", or substring throws. Quality is 100, and the
     * method returns newPath only when decoding and compression both succeed, otherwise an empty
     * string.
     */
    public static String convertPngToJpg(File file) {
        String path = file.getAbsolutePath();
        String newPath = path.substring(0, path.lastIndexOf(".png")) + ".jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        BufferedOutputStream stream = null;
        boolean success = false;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(newPath));
            success = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            PLog.e("BitmapUtils", e.getMessage() == null ? "" : e.getMessage());
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    PLog.e("BitmapUtils", e.getMessage() == null ? "" : e.getMessage());
                }
            }
        }

        PLog.i("BitmapUtils", "newPath : " + newPath);
        return success ? newPath : "";
    }

    public static Bitmap loadBitmap(Context context, String url) {
        // Resolves url to a local file through downloadImageFile, then decodes that file at full
        // size. decodeFile yields null when the file cannot be decoded.
        return BitmapFactory.decodeFile(downloadImageFile(context, url).getAbsolutePath());
    }

    /**
     * Averages per-pixel brightness on a 0 to 255 scale and returns 0 for a null bitmap or an empty
     * region. Width and height are first clipped to what remains past the start offsets.
     */
    public static int calculateAverageBrightness(Bitmap bitmap, int topStartX, int topStartY, int imgWidth, int imgHeight) {
        if (bitmap == null) {
            return 0;
        }
        // Clips the region so it never runs past the right or bottom edge. For example, a 100x50
        // bitmap with topStartX 10 and imgWidth 200 scans only 90 columns.
        int width = bitmap.getWidth() - topStartX;
        int height = bitmap.getHeight() - topStartY;
        imgWidth = Math.min(imgWidth, width);
        imgHeight = Math.min(imgHeight, height);

        long totalBrightness = 0;
        long count = 0;

        // The outer variable y walks columns from topStartX and x walks rows from topStartY, so
        // getPixel(y, x) reads column y, row x.
        for (int y = topStartX; y < topStartX + imgWidth; y++) {
            for (int x = topStartY; x < topStartY + imgHeight; x++) {
                // 获取每个像素的颜色
                int pixel = bitmap.getPixel(y, x);

                // 提取 R, G, B 的分量
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);

                // 计算亮度
                int brightness = (int) (0.299 * red + 0.587 * green + 0.114 * blue);

                // 累加总亮度
                totalBrightness += brightness;
                count++;
            }
        }

        // 计算平均亮度
        return count == 0 ? 0 : (int) (totalBrightness / count);
    }

    // 按目标大小加载位图并进行采样
    public static Bitmap decodeSampledBitmap(byte[] bytes, float reqWidth, float reqHeight) {
        // 创建 BitmapFactory.Options 对象，并设置 inJustDecodeBounds = true，这样不会加载整个位图，只会读取位图信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // 读取图片的尺寸信息，但不加载整个位图
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        // 计算采样率
        options.inJustDecodeBounds = false;
        // The integer ratio of real size to requested size becomes the sample size, taking the
        // smaller ratio so neither side drops below the request. A 4000x3000 image asked for at
        // 1000x1000 gives ratios 4 and 3, so 3 is used. Ratios below 1 are raised to 1, which
        // means full size.
        int widthRatio = (int) (options.outWidth / reqWidth);
        int heightRatio = (int) (options.outHeight / reqHeight);
        options.inSampleSize = Math.min(widthRatio, heightRatio);
        options.inSampleSize = options.inSampleSize > 1 ? options.inSampleSize : 1;

        // 根据计算出的采样率重新加载位图
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Reads the size through a FileChannel. It returns 1, not 0, when f is missing, is a
     * directory, or cannot be opened.
     */
    public static long getFileSize(File f) {
        FileChannel fc = null;
        try {
            if (f.exists() && f.isFile()) {
                FileInputStream fis = new FileInputStream(f);
                fc = fis.getChannel();
                return fc.size();
            }
        } catch (Exception e) {
            PLog.e("BitmapUtils", e.getMessage() == null ? "" : e.getMessage());
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                PLog.e("BitmapUtils", e.getMessage() == null ? "" : e.getMessage());
            }
        }
        return 1;
    }

    public static File downloadImageFile(Context context, String url) {
        return GlideUtils.with(context)
                .load(url)
                .downloadOnly();
    }
}
