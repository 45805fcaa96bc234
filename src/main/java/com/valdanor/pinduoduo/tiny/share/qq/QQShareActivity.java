/*
 * Runs one QQ or Qzone share of images or video and then closes itself. onCreate reads a share
 * type and ShareData from the launching intent's extras, and dispatchShare routes them to one of
 * four share methods. Those methods either start the QQ or Qzone app directly with an explicit
 * send intent or go through the Tencent SDK. SDK results reach QQShareListener, either directly or
 * through onActivityResult, and its complete, error and cancel callbacks each finish the activity.
 * The static resumeGuard flag decides whether a resume closes the activity.
 */
package com.valdanor.pinduoduo.tiny.share.qq;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.connect.common.AssistActivity;
import com.tencent.mars.xlog.PLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xm.ktt.share.model.ShareData;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.basekit.commonutil.AppUtils;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.utils.MediaFileUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import qqconfig.QQAppConfig;

/**
 * qq平台分享
 */
public class QQShareActivity extends AppCompatActivity {
    private static final String TAG = "QQShareActivity";
    /**
     * Shared by all instances; onResume consumes it with getAndSet(false), so only a resume that
     * finds it still true keeps the activity open.
     */
    public static final AtomicBoolean resumeGuard = new AtomicBoolean(true);
    /**
     * Created in onCreate with the configured app id and used by the SDK-based share paths.
     */
    public Tencent tencentApi;
    /**
     * One listener is handed to every SDK call and to onActivityResultData, so all SDK outcomes
     * end in the same finish logic.
     */
    public QQShareListener uiListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result data there is nothing to pass to the SDK, so the activity just closes.
        if (data == null) {
            finish();
            return;
        }
        PLog.i(TAG, "requestCode= " + requestCode + " , resultCode= " + resultCode + " , data= " + data);
        // Only these two request codes are forwarded, and the SDK then reports through uiListener,
        // whose callbacks finish the activity; other codes that arrive with data leave it open.
        if (requestCode == 10103 || requestCode == 10104) {
            // 当requestCode == 10104表示分享到qzone时，AssistActivity回调的数据，需要通过Tencent.onActivityResultData来处理
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.i(TAG, "onCreate called");

        tencentApi = Tencent.createInstance(QQAppConfig.getAppId(), QQShareActivity.this);
        uiListener = new QQShareListener();
        // The share_type extra (default -1) and the share_data extra drive the share; with no
        // extras at all nothing is dispatched.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            int shareType = bundle.getInt("share_type", -1);
            ShareData shareData = bundle.getParcelable("share_data");
            dispatchShare(shareType, shareData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume, while the flag is true, clears it and stays. Any later resume, such as
        // coming back from an app started with startActivity, finishes the activity unless it is
        // already finishing.
        if (!resumeGuard.getAndSet(false) && !isFinishing()) {
            finish();
        }
    }

    public final void dispatchShare(int type, ShareData shareData) {
        // -1 is the default that onCreate uses for a missing type; with it, or with a null
        // ShareData, nothing is shared and no toast appears.
        if (type == -1 || shareData == null) {
            return;
        }
        // A non-empty description shows a tip toast before the share starts, whatever the type.
        if (!TextUtils.isEmpty(shareData.getDesc())) {
            ToastUtils.showToastMessage(getString(ShareStrings.descriptionTip));
        }
        PLog.i(TAG, "shareType : " + type + " shareData : " + shareData);
        // 31 shares images to QQ, 32 video to QQ, 41 images to Qzone and 42 video to Qzone; any
        // other value falls through and nothing is shared.
        switch (type) {
            case 31:
                shareImageToQQ(shareData);
                break;
            case 32:
                shareVideoToQQ(shareData);
                break;
            case 42:
                shareVideoToQzone(shareData);
                break;
            case 41:
                shareImageToQzone(shareData);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the path by image count. More than one multi-image path goes straight to the QQ app
     * as ACTION_SEND_MULTIPLE; one path, or none, goes through the SDK as a single local image.
     * For example, three paths give three content URIs in one intent, a one-item list shares that
     * item, and a null or empty list falls back to getImageUrl().
     */
    public final void shareImageToQQ(ShareData shareData) {
        if (shareData.getMultiImagePaths() != null && shareData.getMultiImagePaths().size() > 1) {
            // 分享多张照片
            final ArrayList<String> mImageUrlList = new ArrayList<>();
            mImageUrlList.addAll(shareData.getMultiImagePaths());
            Intent i = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity");
            i.setComponent(comp);
            i.setAction(Intent.ACTION_SEND_MULTIPLE);

            ArrayList<Uri> imageUris = new ArrayList<>();
            // The copy holds the same items, so indexing it by the source list's size stays in
            // range.
            for (int j = 0; j < shareData.getMultiImagePaths().size(); j++) {
                imageUris.add(MediaFileUtils.getImageUri(QQShareActivity.this, mImageUrlList.get(j)));
            }

            // Read and write grants let the receiving app open the content URIs built by
            // MediaFileUtils.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            i.setType("image/*");
            // The description travels in the Kdescription extra, the same key every direct-intent
            // share here uses.
            i.putExtra("Kdescription", shareData.getDesc());
            startActivity(i);
        } else {
            // 分享单张照片
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            // When the list is non-empty, its first path wins over getImageUrl().
            if (shareData.getMultiImagePaths() != null && shareData.getMultiImagePaths().size() != 0) {
                params.putString("imageLocalUrl", shareData.getMultiImagePaths().get(0));
            } else {
                params.putString("imageLocalUrl", shareData.getImageUrl());
            }
            params.putInt("cflag", 2);
            // The result arrives through uiListener, which finishes the activity.
            tencentApi.shareToQQ(QQShareActivity.this, params, uiListener);
        }
    }

    /**
     * Prefers the Qzone app, then QQ; if neither package is installed nothing is started and the
     * activity stays open.
     */
    public final void shareImageToQzone(ShareData shareData) {
        if (AppUtils.isAppInstalled(QQShareActivity.this, "com.qzone")) {
            final ArrayList<String> mImageUrlList = new ArrayList<>();
            // A non-empty multi-image list replaces getImageUrl() entirely; otherwise the single
            // image URL is the only entry.
            if (shareData.getMultiImagePaths() != null && shareData.getMultiImagePaths().size() != 0) {
                mImageUrlList.addAll(shareData.getMultiImagePaths());
            } else {
                mImageUrlList.add(shareData.getImageUrl());
            }
            Intent i = new Intent();
            ComponentName comp = new ComponentName("com.qzone",
                    "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            i.setComponent(comp);
            i.setAction(Intent.ACTION_SEND_MULTIPLE);

            ArrayList<Uri> imageUris = new ArrayList<>();
            for (int j = 0; j < mImageUrlList.size(); j++) {
                imageUris.add(MediaFileUtils.getImageUri(QQShareActivity.this, mImageUrlList.get(j)));
            }

            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // This overrides the action set above: exactly one URI is sent as a single ACTION_SEND
            // stream, and two or more are sent as a list.
            if (imageUris.size() == 1) {
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            } else {
                i.setAction(Intent.ACTION_SEND_MULTIPLE);
                i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            }
            i.setType("image/*");
            i.putExtra("Kdescription", shareData.getDesc());
            startActivity(i);
        } else if (AppUtils.isAppInstalled(QQShareActivity.this, "com.tencent.mobileqq")) {
            // With only QQ installed, several images go through a deep link, while zero or one
            // image uses the SDK's publishToQzone.
            if (shareData.getMultiImagePaths() != null && shareData.getMultiImagePaths().size() > 1) {
                String schemeUrl = buildQzoneSchemeUrl(shareData);

                // The deep link is wrapped for the SDK's AssistActivity and started for result
                // with 10104, so the outcome comes back through onActivityResult to uiListener.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
                intent.putExtra("pkg_name", getPackageName());

                Intent assistIntent = new Intent(getApplicationContext(), AssistActivity.class);
                assistIntent.putExtra("is_qq_mobile_share", true);
                assistIntent.putExtra("openSDK_LOG.AssistActivity.ExtraIntent", intent);
                QQShareActivity.this.startActivityForResult(assistIntent, 10104);
            } else {
                // 分享纯图片到qzone
                final Bundle params = new Bundle();
                params.putInt("req_type", 3); // 类型
                ArrayList<String> imageUrls = new ArrayList<>();
                if (shareData.getMultiImagePaths() != null && shareData.getMultiImagePaths().size() != 0) {
                    imageUrls.addAll(shareData.getMultiImagePaths());
                } else {
                    imageUrls.add(shareData.getImageUrl());
                }
                params.putStringArrayList("imageUrl", imageUrls); // 图片地址
                params.putString("share_qq_ext_str", shareData.getDesc());

                tencentApi.publishToQzone(QQShareActivity.this, params, uiListener);
            }
        }
    }

    /**
     * 当图片分享数量超过一张的时候，跳到Qzone进行内容编辑
     *
     * @param data 分享的数据
     * @return deeplink的拼接地址
     */
    public final String buildQzoneSchemeUrl(ShareData data) {
        StringBuffer schemeUrl = new StringBuffer("mqqapi://qzone/publish?src_type=app&version=1&file_type=news");

        String content = data.getDesc();

        ArrayList<String> mImageUrlList = new ArrayList<>();
        // Same fallback as the share methods: the multi-image list if it is non-empty, otherwise
        // the single image URL.
        if (data.getMultiImagePaths() != null && data.getMultiImagePaths().size() != 0) {
            mImageUrlList.addAll(data.getMultiImagePaths());
        } else {
            mImageUrlList.add(data.getImageUrl());
        }

        // Each path is URL-encoded, the encoded paths are joined with semicolons, and the whole
        // string is Base64-encoded with NO_WRAP so it stays on one line. For example, /a b.jpg and
        // /c.jpg become %2Fa+b.jpg;%2Fc.jpg before the Base64 step.
        StringBuffer imageUrl = new StringBuffer();
        for (int i = 0; i < mImageUrlList.size(); i++) {
            String path = mImageUrlList.get(i);
            // image url中的特殊符号($&+,/:;=? @&'",'#{}'~'[]'|'^)转义
            imageUrl.append(URLEncoder.encode(path));
            if (i != mImageUrlList.size() - 1) {
                imageUrl.append(";");
            }
        }
        schemeUrl.append("&image_url=" + Base64.encodeToString(imageUrl.toString().getBytes(), Base64.NO_WRAP));//image_url参数需要base64编码，每个图片地址之间由;间隔。
        // The description parameter is left out entirely when the text is null or empty.
        if (!TextUtils.isEmpty(content)) {
            schemeUrl.append("&description=");
            schemeUrl.append(Base64.encodeToString(content.getBytes(), Base64.NO_WRAP));
        }

        schemeUrl.append("&share_id=");
        // The app id is appended as is, unlike the other values, which are Base64-encoded.
        schemeUrl.append(QQAppConfig.getAppId());

        // A fixed app name, so the empty check below always passes and app_name is always present.
        String appName = "快团团";
        if (!TextUtils.isEmpty(appName)) {
            schemeUrl.append("&app_name=");
            schemeUrl.append(Base64.encodeToString(appName.getBytes(), Base64.NO_WRAP));//app_name参数需要base64编码
        }

        schemeUrl.append("&req_type=");
        // req_type carries the Base64 of the string "3", not a bare number.
        schemeUrl.append(Base64.encodeToString(String.valueOf(3).getBytes(), Base64.NO_WRAP));

        return schemeUrl.toString();
    }

    /**
     * Always goes straight to the QQ app with one video URI. There is no install check or SDK
     * fallback here, and nothing reports back to uiListener.
     */
    public final void shareVideoToQQ(ShareData shareData) {
        Intent i = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity");
        i.setComponent(comp);
        i.setAction(Intent.ACTION_SEND);

        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.setType("video/*");
        i.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.getVideoUri(QQShareActivity.this, shareData.getVideoUrl()));
        i.putExtra("Kdescription", shareData.getDesc());
        startActivity(i);
    }


    /**
     * The Qzone app gets a direct send intent with a content URI. With only QQ installed, the SDK
     * gets the raw video path instead; with neither installed, nothing happens.
     */
    public final void shareVideoToQzone(ShareData shareData) {
        if (AppUtils.isAppInstalled(QQShareActivity.this, "com.qzone")) {
            Uri videoUri = MediaFileUtils.getVideoUri(QQShareActivity.this, shareData.getVideoUrl());
            PLog.i(TAG, "videoUri : " + videoUri);
            ComponentName comp = new ComponentName("com.qzone",
                    "com.qzonex.module.maxvideo.activity.QzonePublishVideoActivity");

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setType("video/*"); //代表要分享到qzone的内容是视频
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            intent.putExtra("Kdescription", shareData.getDesc());
            startActivity(intent);
        } else if (AppUtils.isAppInstalled(QQShareActivity.this, "com.tencent.mobileqq")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 4); // 类型
            params.putString("videoPath", shareData.getVideoUrl());
            params.putString("share_qq_ext_str", shareData.getDesc());
            tencentApi.publishToQzone(QQShareActivity.this, params, uiListener);
        }
    }

    /**
     * Complete, error and cancel all close the activity; only complete shows a toast.
     */
    public class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            PLog.i(TAG, "qq share success");
            ToastUtils.showToastMessage(QQShareActivity.this.getString(ShareStrings.shareSuccessTip));
            QQShareActivity.this.finish();
        }

        @Override
        public void onError(UiError e) {
            PLog.i(TAG, "qq share errCode=" + e.errorCode + ", errMessage=" + e.errorMessage + ", errDetail= " + e.errorDetail);
            QQShareActivity.this.finish();
        }

        @Override
        public void onCancel() {
            PLog.i(TAG, "qq share canceled");
            QQShareActivity.this.finish();
        }

        @Override
        public void onWarning(int i) {
            PLog.i(TAG, "onWarning");
        }
    }
}
