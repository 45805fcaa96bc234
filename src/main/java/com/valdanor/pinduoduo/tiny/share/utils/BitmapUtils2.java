/*
 * Renders views into bitmaps and turns bitmaps into JPEG bytes or files for sharing.
 * generateShareCard inflates a card layout and requests the sharer's profile on the IO scheduler.
 * On that thread it downloads the avatar and code images, fills the views, and posts to the
 * dispatcher handler, which renders the card, compresses it through ImageHelper and hands the
 * bytes to the callback. The decoded avatar and code bitmaps pass from onNext to saveShareImage
 * through static fields that every call shares. Methods that compress or save a bitmap recycle it,
 * so callers must not use it afterwards.
 */
package com.valdanor.pinduoduo.tiny.share.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.mars.xlog.PLog;
import com.xm.ktt.share.ShareInfo;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq;
import com.valdanor.kuaituantuan.data.service.PersonalInfoResp;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.network.ShareApi;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import listener.ValueCallback;

import app.net.retrofit.RetrofitManager;

import io.reactivex.Observer;

import retrofit2.HttpException;

import io.reactivex.schedulers.Schedulers;

import app.thread.HandlerManager;

public class BitmapUtils2 {

    private static final String TAG = "Share.BitmapUtils";

    /**
     * 分享图片大小
     */
    public static byte[] compressToLimit(@Nullable Bitmap bitmp, long limit) {
        byte[] bytes = null;
        if (bitmp != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 10 per retry until the JPEG fits limit or quality
            // reaches 0. For example, an image too large at 100 is tried again at 90, 80 and so
            // on. If even quality 0 is over limit, that output is returned anyway. A null bitmap
            // gives null.
            int rate = 100;
            bitmp.compress(Bitmap.CompressFormat.JPEG, rate, baos);
            while (rate > 0 && baos.toByteArray().length > limit) {
                baos.reset();
                rate -= 10;
                bitmp.compress(Bitmap.CompressFormat.JPEG, rate, baos);
            }
            // The source bitmap is recycled here, so the caller gives up ownership of it.
            if (!bitmp.isRecycled()) {
                bitmp.recycle();
            }
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    /**
     * 对View先测量、布局，再绘制成Bitmap
     */
    public static Bitmap renderViewToBitmap(View view) {
        // With UNSPECIFIED for both sides, the view measures to its full wanted size whatever its
        // parent, which suits a layout inflated with no parent, as generateShareCard does.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(view.getLeft(), view.getTop(), view.getMeasuredWidth(), view.getMeasuredHeight());

        PLog.i(TAG, "view : width = " + view.getMeasuredWidth() + " height = " + view.getMeasuredHeight());
        // RGB_565 has no alpha channel and starts filled with black, so transparent areas of the
        // view come out black. createBitmap throws if a measured side is 0.
        Bitmap viewBmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.RGB_565);
        Canvas bmpCanvas = new Canvas(viewBmp);
        view.draw(bmpCanvas);
        return viewBmp;
    }

    /**
     * 按View当前尺寸直接截图
     */
    public static Bitmap snapshotView(View v) {
        // Uses the view's current laid-out size, so the view must already be laid out; a view with
        // width or height 0 makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        v.draw(canvas);
        return bmp;
    }

    /**
     * 生成分享图片参数
     */
    public static void generateShareCard(final Context context, final int layoutId,
                                         final ShareInfo shareInfo, final String imageUrl, final ValueCallback<byte[]> resultCallback) {

        // The dialog is dismissed in saveShareImage. On a request error or a null response it is
        // dismissed and resultCallback receives an empty array.
        final KttProgressDialog dialog = new KttProgressDialog(context);
        dialog.show();

        // Inflated with a null root, so the root element's layout params are ignored and the size
        // comes from renderViewToBitmap's unspecified measure.
        final View view = LayoutInflater.from(context).inflate(layoutId, null);
        final ImageView headIv = (ImageView) view.findViewById(ShareViewIds.avatarImage);
        final TextView nameTv = (TextView) view.findViewById(ShareViewIds.nicknameText);
        final ImageView qrIv = (ImageView) view.findViewById(ShareViewIds.codeImage);
        final ImageView groupBuyIv = (ImageView) view.findViewById(ShareViewIds.groupBuyIcon);
        if (shareInfo.isGroupGoods()) {
            groupBuyIv.setVisibility(View.VISIBLE);
        } else {
            groupBuyIv.setVisibility(View.GONE);
        }
        final Button buyBtn = (Button) view.findViewById(ShareViewIds.buyButton);

        // There is no observeOn, so onNext and onError run on an IO scheduler thread. The blocking
        // downloads inside onNext happen there, and the final render and callback are posted to
        // the dispatcher handler.
        RetrofitManager.getInstance()
                .createService(ShareApi.class)
                .queryPersonalInfo(new PersonalInfoReq(shareInfo.getUin()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<PersonalInfoResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onNext(PersonalInfoResp personalInfoResp) {
                        if (personalInfoResp != null) {
                            String avatarUrl = personalInfoResp.getAvatar();
                            String name = personalInfoResp.getNickname();
                            PLog.i(TAG, "avatar : " + avatarUrl + " nickName : " + name);

                            try {
                                // downloadOnly returns the cached file directly, so the call waits
                                // for the download. Any exception in this block, such as a null
                                // name or a missing file, is only logged, and the card is still
                                // rendered with whatever views were already filled.
                                File avatarCache = GlideUtils.with(context).load(avatarUrl).downloadOnly();
                                Bitmap avatar = BitmapFactory.decodeFile(avatarCache.getAbsolutePath());

                                setAvatarBitmap(avatar);
                                headIv.setImageBitmap(getAvatarBitmap());

                                // A name longer than 10 characters keeps its first 9 characters
                                // plus "...": a 12-character name becomes 9 characters and an
                                // ellipsis.
                                name = name.length() > 10 ? name.substring(0, 9) + "..." : name;
                                nameTv.setText(name);

                                File codeCache = GlideUtils.with(context).load(imageUrl).downloadOnly();
                                final String path = codeCache.getAbsolutePath();

                                if (!TextUtils.isEmpty(path)) {
                                    Bitmap code = BitmapFactory.decodeFile(path);
                                    setCodeBitmap(code);
                                    qrIv.setImageBitmap(getCodeBitmap());
                                }
                            } catch (Exception e) {
                                PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
                            }

                            // price info
                            if (shareInfo.getMinPrice() == shareInfo.getMaxPrice() && shareInfo.getMinPrice() == 0) {
                                buyBtn.setText("查看详情");
                            } else if (shareInfo.getMinPrice() == shareInfo.getMaxPrice()) {
                                if (shareInfo.isGroupGoods()) {
                                    buyBtn.setText("¥" + shareInfo.getMinPrice() * 1.0 / 100 + " 立即拼单");
                                } else {
                                    buyBtn.setText("¥" + shareInfo.getMinPrice() * 1.0 / 100 + " 立即购买");
                                }
                            } else {
                                if (shareInfo.isGroupGoods()) {
                                    buyBtn.setText("¥" + shareInfo.getMinPrice() * 1.0 / 100
                                            + "（起）" + " 立即拼单");
                                } else {
                                    buyBtn.setText("¥" + shareInfo.getMinPrice() * 1.0 / 100
                                            + "（起）" + " 立即购买");
                                }
                            }

                            // Posted only after every view above has been filled, so the render
                            // sees the final text and images.
                            HandlerManager.getDispatcherHandler().post(() -> saveShareImage(view, dialog, resultCallback));
                        } else {
                            // A null response takes the same path as a request error.
                            reportFailure();
                        }
                    }

                    // Dismisses only when the dialog is still showing. It then reports an empty
                    // array, not null, as the failure result.
                    private void reportFailure() {
                        HandlerManager.getDispatcherHandler().post(() -> {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            resultCallback.onValue(new byte[0]);
                        });
                    }

                    /**
                     * 生成分享图片并回调其字节数据
                     */
                    private void saveShareImage(View view, KttProgressDialog dialog, ValueCallback<byte[]> resultCallback) {
                        // 生成分享图片
                        Bitmap shareCardBitmap = BitmapUtils2.renderViewToBitmap(view);
                        // The avatar and code bitmaps are recycled only after the card has been
                        // drawn, because the ImageViews still draw them until then. The static
                        // fields keep pointing at the recycled bitmaps afterwards.
                        if (getAvatarBitmap() != null) {
                            getAvatarBitmap().recycle();
                        }
                        if (getCodeBitmap() != null) {
                            getCodeBitmap().recycle();
                        }

                        // compressToJpeg recycles shareCardBitmap and lowers quality until the
                        // output fits ImageHelper.shareImageSize.
                        byte[] ba = ImageHelper.compressToJpeg(shareCardBitmap, ImageHelper.shareImageSize);

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        resultCallback.onValue(ba);
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onError(Throwable e) {
                        // For an HTTP error, the server's error body is read and logged, and an
                        // IOException from that read is only logged. Every error path ends in
                        // reportFailure.
                        if (e instanceof HttpException) {
                            try {
                                PLog.e(TAG, "error message: " + ((HttpException) e).response().errorBody().string());
                            } catch (IOException e1) {
                                PLog.e(TAG, "IOException: " + e1);
                            }
                        } else {
                            PLog.e(TAG, "Throwable : " + e.getMessage());
                        }
                        reportFailure();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Writes folder/subFolder/fileName.jpg at quality 90, requests a media scan and recycles the
     * bitmap. An empty path is returned if writing failed. mkdir creates only the last level, so
     * folder must already exist.
     */
    @WorkerThread
    public static String saveBitmap(Context ctx, Bitmap bitmap, String fileName, String folder, String subFolder) {
        File appDir = new File(folder, subFolder);
        if (!appDir.exists()) {
            // The result of mkdir is not checked. If the directory still does not exist,
            // FileOutputStream throws FileNotFoundException, which is an IOException, so the
            // method returns "".
            appDir.mkdir();
        }
        String fileUrl = fileName + ".jpg";
        File file = new File(appDir, fileUrl);
        try {

            /* Open the filestream and do the save */
            FileOutputStream fStream = new FileOutputStream(file);

            //压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fStream);

            fStream.flush();

            //Notify
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));

            fStream.close();
        } catch (IOException e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
            if (bitmap != null) {
                bitmap.recycle();
            }
            return "";
        }

        if (bitmap != null) {
            bitmap.recycle();
        }

        PLog.i(TAG, "file path : " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Set in generateShareCard's onNext and recycled in its saveShareImage, and shared by all
     * calls. Each setter returns the bitmap it was given.
     */
    public static Bitmap avatarBitmap;
    public static Bitmap codeBitmap;

    public static Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }

    public static Bitmap setAvatarBitmap(Bitmap bitmap) {
        avatarBitmap = bitmap;
        return bitmap;
    }

    public static Bitmap getCodeBitmap() {
        return codeBitmap;
    }

    public static Bitmap setCodeBitmap(Bitmap bitmap) {
        codeBitmap = bitmap;
        return bitmap;
    }


}
