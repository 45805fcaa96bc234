package com.valdanor.pinduoduo.tiny.share.auto.guide;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.accessibility.selecttospeak.SelectToSpeakService;
import com.tencent.mars.xlog.PLog;
import com.xm.ktt.share.ShareInfo;
import com.xm.ktt.share.model.PicItem;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.baseview.SafeDialog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ListUtils;
import com.valdanor.kuaituantuan.saver.ImageSaver;
import com.valdanor.kuaituantuan.saver.ImageSaverBuilder;
import com.valdanor.kuaituantuan.saver.SubDir;
import com.valdanor.pinduoduo.tiny.share.ShareChannel;
import com.valdanor.pinduoduo.tiny.share.ShareManager;
import com.valdanor.pinduoduo.tiny.share.LayoutIds;
import com.valdanor.pinduoduo.tiny.share.ShareStrings;
import com.valdanor.pinduoduo.tiny.share.ShareStyleIds;
import com.valdanor.pinduoduo.tiny.share.ShareViewIds;
import com.valdanor.pinduoduo.tiny.share.network.AbstractShareCallback;
import com.valdanor.pinduoduo.tiny.share.network.GalleryShareImageHelper;
import com.valdanor.pinduoduo.tiny.share.network.ShareMedia;
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryTaskRunnable;
import app.thread.HandlerManager;
import app.util2.ActivityTracker;
import permission.util.AccessibilityUtils;
import permission.util.OverlayPermissionHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import sharehandler.DismissCallback;
import callback.ShareChannelDelegate;

/**
 * Guide shown before an automatic share. Confirm either hands off to a channel delegate or
 * resolves image paths and shares through ShareManager. Close also runs closeCallback. Setting
 * opens the permission guide.
 */
public class AutoShareDialog extends SafeDialog implements View.OnClickListener {

    private static final String TAG = "Tiny_Share.AutoShareDialog";

    public Context context;
    public List<PicItem> picItems = new ArrayList<>();
    public ShareChannel channel;
    public List<PicItem> items;
    public ShareChannelDelegate channelSender;
    public ShareInfo shareInfo;
    public int scene;
    public DismissCallback resultListener;
    public ImageView closeImg;
    public Button shareBtn;
    public Button settingBtn;
    public GalleryTaskRunnable closeCallback = null;

    /**
     * channel must be non-null, because scene is read from its channel id here.
     */
    public AutoShareDialog(@NonNull Context context, ShareInfo shareInfo, List<PicItem> picItems, ShareChannel channel,List<PicItem> items,
                           DismissCallback listener, ShareChannelDelegate channelSender, GalleryTaskRunnable closeCallback) {
        this(context, ShareStyleIds.shareDialogStyle);

        this.context = context;
        this.shareInfo = shareInfo;
        this.picItems = picItems;
        this.channel = channel;
        this.scene = channel.getType();
        this.items = items;
        this.resultListener = listener;
        this.channelSender = channelSender;
        this.closeCallback = closeCallback;
    }

    /**
     * This constructor never sets channelSender, so confirm always takes the image branch below
     * and never the delegate branch.
     */
    public AutoShareDialog(@NonNull Context context, ShareInfo shareInfo, List<PicItem> picItems, int scene,
                           DismissCallback resultListener, GalleryTaskRunnable closeCallback) {
        this(context, ShareStyleIds.shareDialogStyle);

        this.context = context;
        this.shareInfo = shareInfo;
        this.picItems = picItems;
        this.scene = scene;
        this.resultListener = resultListener;
        this.closeCallback = closeCallback;
    }


    public AutoShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns Unit because it is passed as a Kotlin callback. Null entries are dropped. If every
     * entry is null, nothing is shared and resultListener is not notified.
     */
    private Unit shareFilteredImages(KttProgressDialog dialog, int shareType, List<String> images) {
        List<String> imagePaths = ListUtils.filterNonNull(images);
        if (imagePaths.size() != 0) {
            if (resultListener != null) {
                resultListener.onDismiss(0);
            }
            shareInfo.setImagePaths(imagePaths);
            // Posted to the same dispatcher handler that posted show, so dismiss always runs after
            // show.
            HandlerManager.getDispatcherHandler().post(dialog::dismiss);
            ShareManager.getInstance(AppContextHolder.getContext()).shareWithoutList(shareType, shareInfo);
        }
        return Unit.INSTANCE;
    }

    /**
     * Completion for fullyProcessImage. The primary URLs of the results become the image paths.
     * Unlike shareFilteredImages, there is no empty check.
     */
    private void shareDownloadedImages(KttProgressDialog dialog, int i, List<ShareMedia> images) {
        List<String> imagePaths = GalleryShareImageHelper.INSTANCE.getPrimaryUrls(images);
        shareInfo.setImagePaths(imagePaths);
        HandlerManager.getDispatcherHandler().post(dialog::dismiss);
        ShareManager.getInstance(AppContextHolder.getContext()).shareWithoutList(i, shareInfo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ShareViewIds.autoShareClose) {
            dismiss();
            if (closeCallback != null) {
                closeCallback.run();
            }
        } else if (v.getId() == ShareViewIds.autoShareConfirm) {
            // 根据渠道确定分享类型，默认为 27
            final int sType;
            switch (scene) {
                case 64:
                    sType = 28;
                    break;
                case 68:
                    sType = 69;
                    break;
                default:
                    sType = 27;
                    break;
            }

            // The delegate path needs both a delegate and one of these four scenes. The channel's
            // scene is overwritten with sType before sending.
            if (channelSender != null && (scene == 20 ||
                    scene == 63 || scene == 64
                    || scene == 68)) {
                dismiss();
                channel.setType(sType);
                channelSender.share(channel, items);
                // 标记有事件分享
                if (resultListener != null) {
                    // Here onDismiss(0) follows the share. In the paths below it comes before the
                    // share, or after the images are saved.
                    resultListener.onDismiss(0);
                }
                return;
            }

            // Without a context no image can be saved, so the dialog stays open and nothing is
            // shared.
            if (context == null) {
                return;
            }
            dismiss();

            // Every pic already has a URL, so the share starts at once with no progress dialog.
            if (GalleryShareImageHelper.INSTANCE.allHaveUrl(picItems)) {
                if (resultListener != null) {
                    resultListener.onDismiss(0);
                }
                List<String> imagePaths = GalleryShareImageHelper.INSTANCE.getPicUrls(picItems);
                shareInfo.setImagePaths(imagePaths);
                ShareManager.getInstance(AppContextHolder.getContext()).shareWithoutList(sType, shareInfo);

            } else {
                // The progress dialog is attached to the top activity rather than to context.
                KttProgressDialog shareDialog = new KttProgressDialog(ActivityTracker.getInstance().getTopActivity());
                HandlerManager.getDispatcherHandler().post(shareDialog::show);
                // When a valid pic exists, only its upload URL is downloaded, so a single image is
                // shared. Otherwise all picItems are processed.
                PicItem validPic = GalleryShareImageHelper.INSTANCE.findFirstValidPic(picItems);
                if (validPic != null) {
                    ImageSaver.newBuilder(context)
                            .setRequestId(shareInfo.getMomentId())
                            .addUrl(validPic.getUploadUrl())
                            .setSubDir(SubDir.TMP_SHOW)
                            .setCallback(images -> shareFilteredImages(shareDialog, sType, images))
                            .start();
                } else {
                    GalleryShareImageHelper.INSTANCE.fullyProcessImage(context, new AbstractShareCallback() {
                        @Override
                        public void configureSaver(@NonNull ImageSaverBuilder builder) {
                            builder.setSubDir(SubDir.TMP_SHOW);
                        }
                    }, picItems, images -> shareDownloadedImages(shareDialog, sType, images));
                }
            }
        } else if (v.getId() == ShareViewIds.autoShareSetting) {
            NormalPerSettingDialog perSettingDialog = NormalPerSettingDialog.newInstance();
            if (context == null) {
                Log.i(TAG, "context:null");
                return;
            }
            // show needs a FragmentManager. Only context and its direct base context are tried;
            // anything else is just logged.
            if (context instanceof FragmentActivity) {
                perSettingDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "perSettingDialog");
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof FragmentActivity) {
                    perSettingDialog.show(((FragmentActivity) baseContext).getSupportFragmentManager(), "perSettingDialog");
                } else {
                    // 引导配置时的context引用
                    Log.i(TAG, "context:%s", context);
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.autoShareDialog);
        TextView textView = (TextView) findViewById(ShareViewIds.autoShareTitle);
        switch (scene) {
            case 64:
                textView.setText(getContext().getString(ShareStrings.autoShareTitle64));
                break;
            case 63:
                textView.setText(getContext().getString(ShareStrings.autoShareTitle63));
                break;
            case 68:
                textView.setText(getContext().getString(ShareStrings.autoShareTitle68));
                break;
            case 20:
                textView.setText(getContext().getString(ShareStrings.autoShareTitle20));
                break;
        }
        closeImg = (ImageView) findViewById(ShareViewIds.autoShareClose);
        closeImg.setOnClickListener(this);

        shareBtn = (Button) findViewById(ShareViewIds.autoShareConfirm);
        shareBtn.setOnClickListener(this);

        settingBtn = (Button) findViewById(ShareViewIds.autoShareSetting);
        settingBtn.setOnClickListener(this);
    }

    /**
     * dismiss can throw once the window is gone, so the error is logged instead of propagating.
     */
    private void dismissSafely() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());

            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once focus returns with both the accessibility service and the overlay permission
        // granted, the guide closes itself. It is posted so it runs after the focus callback ends.
        if (!hasFocus) {
            return;
        }
        if (!AccessibilityUtils.isAccessibilityServiceEnabled(context, SelectToSpeakService.class)) {
            return;
        }
        if (!OverlayPermissionHelper.hasOverlayPermission(context)) {
            return;
        }
        PLog.i(TAG, "onWindowFocusChanged : true");
        HandlerManager.getDispatcherHandler().post(this::dismissSafely);
    }
}
