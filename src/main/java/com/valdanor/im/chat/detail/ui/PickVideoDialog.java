/*
 * Offers two ways to get one video, recording with the camera or choosing from the device library,
 * and hands the result to the MediaCallback given to the parent dialog. Each option first
 * dismisses the dialog and then starts its flow. Results reach mResultCallback as LocalMedia
 * items, and nothing is delivered while that callback is null.
 */
package com.valdanor.im.chat.detail.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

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
 * @desc 选择视频对话框
 */
public class PickVideoDialog extends PickMediaDialog {

    private static final java.lang.String TAG = "PickVideoDialog";

    public PickVideoDialog(@NonNull Activity activity, MediaCallback callback) {
        super(activity, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_pick_video_dialog;
    }

    @Override
    public void setupView() {
        super.setupView();
        // Each option closes the dialog before it starts the camera or the picker.
        mTakeSystemTv.setOnClickListener(view -> {
            dismiss();
            takeVideoFromCamera();
        });

        mTakeLocalTv.setOnClickListener(view -> {
            dismiss();
            pickVideoFromLocal();

        });
    }

    /**
     * The camera runs in video-only mode, and the path goes out as a one-item list.
     */
    private void takeVideoFromCamera() {

        new CameraOpener(mActivity, (path, isTakeVideo) -> {
            dismiss();
            // A cancelled or failed recording yields an empty path or a missing file, and then
            // nothing is delivered.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                Log.i(TAG, "ITEM_TAKE_VIDEO, path:%s", path);
                if (mResultCallback != null) {
                    mResultCallback.onDataReceived(Collections.singletonList(new LocalMedia(path)));
                }
            }
        }).setVideoOnly(true).open();
    }

    private void pickVideoFromLocal() {
        // The picker allows videos only and at most one selection, with in-picker capture enabled
        // and the countable option off.
        ImagePickerBuilder builder = ImagePickerFactory.ofActivity((FragmentActivity) mActivity)
            .withCapture(true)
            .withMediaType(MediaType.VIDEO)
            .withMaxSelectable(1)
            .withCountable(false);

        // Each returned uri string is wrapped in a LocalMedia. An empty uri list still reaches the
        // callback as an empty list.
        builder.withSelectionCallback((uriList, fromCamera) -> {
            dismiss();
            List<LocalMedia> localMediaList = new ArrayList<>();
            for (String uri : uriList) {
                localMediaList.add(new LocalMedia(uri));
            }

            if (mResultCallback != null) {
                mResultCallback.onDataReceived(localMediaList);
            }
            // The selection callback has to return a value, so it returns null.
            return null;
        });

        // Register the selection callback before this call, which asks for permissions and then
        // opens the picker.
        builder.requestPermissionAndStart();
    }

}
