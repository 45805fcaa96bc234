/*
 * Gets image bytes from local files, data URLs, assets or URLs fetched through Glide, then shrinks
 * them to fit a byte limit for sharing. decodeScaledFile reduces size during decoding with
 * calculateInSampleSize, then scales exactly. compressBitmap lowers JPEG quality in adaptive
 * steps. The byte getters pick a source by the kind of path and recompress only when the bytes are
 * over the limit. getThumbnailBundle runs getCroppedThumbnail on an IO thread. compressBitmap and
 * scaleBitmap recycle the source bitmap, so callers hand it over.
 */
package com.valdanor.pinduoduo.tiny.share.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import callback.ResultCallback;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.FileUtils2;
import com.valdanor.pinduoduo.glide.GlideUtils;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import kotlin.io.FilesKt;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ImageHelper {

    private static final String TAG = "TinyShare.ImageHelper";

    /**
     * Byte limits: thumbnailSize is 32 KB and shareImageSize is 128 KB. Both are public and
     * mutable, so a change affects every later call that reads them.
     */
    public static long thumbnailSize = 32768;

    public static long shareImageSize = 128 * 1024;

    /**
     * Reads outWidth and outHeight, so it needs a prior inJustDecodeBounds decode. It doubles the
     * sample size while both halved sides, divided by it, still exceed the request. For 4000x3000
     * with 500x400: 2000/1 and 1500/1 pass, giving 2; 1000 and 750 pass, giving 4; 500 > 500
     * fails, so the result is 4 and the decode is 1000x750. Neither side is sampled below the
     * requested size.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 取2的幂作为采样率，直到采样后的一半宽高不再都大于目标宽高
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * 强制质量压缩图片:使得图片大小不超过指定大小
     *
     * @param src     bimoap source
     * @param maxSize The max size of the compressed bitmap
     */
    public static byte[] compressBitmap(Bitmap src, long maxSize, Bitmap.CompressFormat format) {
        byte[] compressedData = null;
        if (src != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int quality = 100;
            while (true) {
                outputStream.reset();
                src.compress(format, quality, outputStream);
                compressedData = outputStream.toByteArray();
                // step = max(2, min(大幅度调整quality，根据压缩后的图片质量进行调整))
                int step = (int) Math.max(2, Math.min(quality / 2, (quality * (compressedData.length - maxSize) / compressedData.length)));
                quality -= step;
                // The step is taken before this check, so the loop ends at low quality and returns
                // the last data tried, at quality 1 or 2, even if it is still over maxSize. A null
                // src gives null.
                if (quality <= 0 || compressedData.length <= maxSize) {
                    break;
                }
            }
            if (!src.isRecycled()) {
                src.recycle();
            }
        }

        return compressedData;
    }



    /**
     * 指定宽高缩放图片
     *
     * @param src
     * @param dstWidth  expect width
     * @param dstHeight expect height
     */
    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        Bitmap bitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        // createScaledBitmap may return src itself when the size already matches. src is recycled
        // only when a new bitmap was made, so the returned bitmap stays usable.
        if (src != bitmap) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * 通过BitmapFactory解析尺寸后如果图片某边超过了指定的最大尺寸,会按比压缩图片
     *
     * @param pathName  path of bitmap file
     * @param maxWidth  expect width
     * @param maxHeight expect height
     */
    public static Bitmap decodeScaledFile(String pathName, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions; the second decodes with the sample size. The
        // exact scale then fits the result. For 4000x3000 into 500x400: sampled to 1000x750, ratio
        // min(0.5, 0.533) = 0.5, giving 500x375. An undecodable file gives null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);


        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        if (bitmap != null) {
            float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            if (ratio < 1f) {
                // Math.max(1, ...) keeps each side at least 1 pixel, since createScaledBitmap
                // rejects a size of 0.
                bitmap = scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                        Math.max(1, Math.round(bitmap.getHeight() * ratio)));
            }
        }
        return bitmap;
    }

    /**
     * 从asset获取图片
     */
    public static Bitmap decodeAsset(AssetManager manager, String fileName) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. A missing asset or read error is swallowed and
        // null is returned.
        try (InputStream is = manager.open(fileName)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * 获取不超过缩略图大小的图片字节
     */
    public static byte[] getThumbnailBytes(String thumbnailUrl){

        // A null or empty URL gives null.
        if(TextUtils.isEmpty(thumbnailUrl)){
            return null;
        }

        // Local images are scaled to fit within 500x400 before compressing to thumbnailSize; remote ones are
        // read raw and re-encoded only if over the limit.
        int expectedWidth = 500;
        int expectedHeight = 400;

        byte[] thumbnailBytes = null;
        boolean fromCache = false;
        // Whether a path is local depends only on FileUtils2.isNotExists; any other string goes to
        // Glide as a URL.
        if(isLocalPath(thumbnailUrl)) {
            Bitmap bitmap = decodeScaledFile(thumbnailUrl,expectedWidth,expectedHeight);
            thumbnailBytes = compressToJpeg(bitmap,thumbnailSize);
        }else{
            File cacheFile = GlideUtils.with(AppContextHolder.getContext()).load(thumbnailUrl).downloadOnly();
            if (cacheFile != null) {
                try {
                    // If reading fails, the error is logged and the bytes stay null, so the method
                    // returns null.
                    thumbnailBytes = FilesKt.readBytes(cacheFile);
                    fromCache = true;
                } catch (Throwable e) {
                    PLog.e(TAG, "read file to byte error " + cacheFile, e);
                }
            }
        }

        // 超过规定大小需要缩小
        if(thumbnailBytes!=null && thumbnailBytes.length > thumbnailSize) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);
            // Bytes that cannot be decoded into a bitmap give null rather than the oversized
            // original.
            if (bitmap != null) {
                thumbnailBytes = compressToJpeg(bitmap, thumbnailSize);
            } else {
                // 失败信息只构造不输出
                new StringBuilder().append("getThumbnailBytes failure ").append(fromCache);
                thumbnailBytes = null;
            }
        }

        return thumbnailBytes;
    }


    /**
     * 获取不超过指定大小的图片字节，支持data URL、本地路径和网络地址
     */
    public static byte[] getCompressedBytes(String thumbnailUrl,long zipSize){

        if(TextUtils.isEmpty(thumbnailUrl)){
            return null;
        }

        byte[] thumbnailBytes = null;
        boolean fromCache = false;
        if(isDataUrl(thumbnailUrl)){
            // Everything after the first comma is Base64-decoded. A data URL with no comma gives
            // null, and malformed Base64 makes Base64.decode throw IllegalArgumentException.
            int indexOfData = thumbnailUrl.indexOf(',');
            if(indexOfData<0){
                return null;
            }
            thumbnailUrl = thumbnailUrl.substring(indexOfData+1);
            thumbnailBytes = Base64.decode(thumbnailUrl, Base64.DEFAULT);
        } else if(isLocalPath(thumbnailUrl)) {

            try {
                Source source = Okio.source(new File(thumbnailUrl));
                // Reads the whole file into memory and closes it. A read failure is logged and
                // gives null.
                try (BufferedSource bufferedSource = Okio.buffer(source)) {
                    thumbnailBytes = bufferedSource.readByteArray();
                }
            } catch (IOException e) {
                PLog.e(TAG, e);
                return null;
            }
        }else{
            File cacheFile = GlideUtils.with(AppContextHolder.getContext()).load(thumbnailUrl).downloadOnly();
            if (cacheFile != null) {
                try {
                    thumbnailBytes = FilesKt.readBytes(cacheFile);
                    fromCache = true;
                } catch (Throwable e) {
                    PLog.e(TAG, "read file to byte error " + cacheFile, e);
                }
            }
        }

        // 超过规定大小需要缩小
        if(thumbnailBytes!=null && thumbnailBytes.length > zipSize) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);
            if (bitmap != null) {
                thumbnailBytes = compressToJpeg(bitmap, zipSize);
            } else {
                // 失败信息只构造不输出
                new StringBuilder().append("getThumbnailBytes failure ").append(fromCache);
                thumbnailBytes = null;
            }
        }

        return thumbnailBytes;
    }

    public static byte[] compressToJpeg(Bitmap src, long maxSize) {
        return compressBitmap(src, maxSize, Bitmap.CompressFormat.JPEG);
    }

    public static  boolean isLocalPath(String path){
        return !FileUtils2.isNotExists(path);
    }

    public static boolean isDataUrl(String path){
        return path.startsWith("data:");
    }

    /**
     * Returns false at the first entry for which FileUtils2.isNotExists is true, and true
     * otherwise, including for an empty list.
     */
    public static boolean allUrlsValid(List<String> urlList){
        boolean isAllValid=false;
        for(int index =0;index<urlList.size();index++){
            if(FileUtils2.isNotExists(urlList.get(index))){
                return isAllValid;
            }
        }
        isAllValid=true;
        return isAllValid;
    }


    /**
     * 获取裁剪缩略图
     *
     * @param path        本地路径或图片地址
     * @param certainsize 裁剪压缩后的大小
     * @param context     用于加载网络图片
     */
    public static byte[] getCroppedThumbnail(String path, long certainsize, Context context) throws Exception {

        // Returns null when the remote download or decode fails, because the exception is only
        // logged; a local file that cannot be decoded gives null through compressToJpeg.
        byte[] cropByte = null;
        if (isLocalPath(path)) {
            // decodeScaledFile scales the image proportionally to fit within 120x120.
            cropByte = compressToJpeg(decodeScaledFile(path, 120, 120), certainsize);
        } else {
            // The query asks the image server for a 120x120 center crop. A URL that already has a
            // query gets it appended with '&'.
            path += (path.contains("?") ? "&" : "?") + "imageMogr2/crop/120x120/gravity/center";
            PLog.i(TAG, "cropUrl : " + path);

            try {
                File codeCache = GlideUtils.with(context).load(path).downloadOnly();
                String codePath = codeCache.getAbsolutePath();

                Bitmap bitmap = BitmapFactory.decodeFile(codePath);
                cropByte = compressToJpeg(bitmap, certainsize);
            } catch (Exception e) {
                PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
            }
        }

        return cropByte;
    }

    /**
     * 异步获取裁剪缩略图，并以Bundle回调
     */
    public static void getThumbnailBundle(Context context, String url, long certainSize, ResultCallback<Bundle> resultCallback) {


        // Runs on a background scheduler and delivers on the main thread. On failure
        // resultCallback gets -1 and no bundle.
        Single.fromCallable(() -> {
            // In RxJava 2, a null result from fromCallable is signalled as an error, so a null
            // thumbnail also reaches onError and the callback gets -1.
            return getCroppedThumbnail(url, certainSize, context);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<byte[]>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NotNull byte[] s) {
                        Bundle result = new Bundle();
                        // On success the callback gets code 0, with the bytes under the key
                        // "thumbnail_bytes".
                        result.putByteArray("thumbnail_bytes", s);
                        resultCallback.onResult(0, result);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        resultCallback.onResult(-1, null);
                    }
                });

    }
}
