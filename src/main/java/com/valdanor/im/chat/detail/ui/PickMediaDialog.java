package com.valdanor.im.chat.detail.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.image.entity.LocalMedia;
import com.valdanor.kuaituantuan.baseview.SafeDialog;

import java.util.List;

/**
 * A sheet at the bottom of the screen with two ways to get media: take it with the camera or pick
 * it from the device; the chosen media go to the callback.
 */
public abstract class PickMediaDialog extends SafeDialog {

    public interface MediaCallback {
        void onDataReceived(List<LocalMedia> list);
    }

    protected final Activity mActivity;
    protected final MediaCallback mResultCallback;
    protected TextView mTakeSystemTv;
    protected TextView mTakeLocalTv;
    protected TextView mCancelTv;

    public PickMediaDialog(@NonNull Activity activity, MediaCallback callback) {
        super(activity, R.style.chat_pick_media_dialog);
        mActivity = activity;
        mResultCallback = callback;
    }

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setupView();
    }

    public void setupView() {
        mTakeSystemTv = findViewById(R.id.tv_take_from_camera);
        mTakeLocalTv = findViewById(R.id.tv_take_from_local);
        mCancelTv = findViewById(R.id.tv_take_cancel);
        if (mCancelTv != null) {
            mCancelTv.setOnClickListener(view -> dismiss());
        }
    }
}
