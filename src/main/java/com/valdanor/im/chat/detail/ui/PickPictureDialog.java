package com.valdanor.im.chat.detail.ui;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.valdanor.im.chat.R;
import com.valdanor.im.image.entity.LocalMedia;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.camera.CameraOpener;
import com.valdanor.kuaituantuan.picker.ImagePickerBuilder;
import com.valdanor.kuaituantuan.picker.ImagePickerFactory;
import com.valdanor.kuaituantuan.picker.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @desc 选择图片对话框
 */
public class PickPictureDialog extends PickMediaDialog {

    private static final String TAG = "PickPictureDialog";

    private final int mMaxCount;

    public PickPictureDialog(@NonNull Activity activity, int maxCount, MediaCallback callback) {
        super(activity, callback);
        mMaxCount = maxCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_pick_picture_dialog;
    }

    @Override
    public void setupView() {
        super.setupView();
        mTakeSystemTv.setOnClickListener(view -> {
            dismiss();
            takePictureFromCamera();
        });

        mTakeLocalTv.setOnClickListener(view -> {
            dismiss();
            pickPictureFromLocal();
        });
    }

    private void takePictureFromCamera() {
        new CameraOpener(mActivity, (path, isTakeVideo) -> {
            dismiss();
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                Log.i(TAG, "ITEM_TAKE_PICTURE, path:%s", path);
                if (mResultCallback != null) {
                    mResultCallback.onDataReceived(Collections.singletonList(new LocalMedia(path, LocalMedia.TYPE_IMAGE)));
                }
            }
        }).setImageOnly(true).open();
    }

    private void pickPictureFromLocal() {
        ImagePickerBuilder builder = ImagePickerFactory.ofActivity((FragmentActivity) mActivity)
            .withCapture(false)
            .withMediaType(MediaType.IMAGE)
            .withMaxSelectable(mMaxCount)
            .withCountable(true);

        builder.withSelectionCallback((uriList, fromCamera) -> {
            dismiss();
            List<LocalMedia> localMediaList = new ArrayList<>();
            for (String uri : uriList) {
                localMediaList.add(new LocalMedia(uri, LocalMedia.TYPE_IMAGE));
            }

            if (mResultCallback != null) {
                mResultCallback.onDataReceived(localMediaList);
            }
            return null;
        });

        builder.requestPermissionAndStart();
    }
}
