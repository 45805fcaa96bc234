/*
 * Shows a short page above the system keyboard settings and closes it on any tap of its image or
 * root view. It also closes itself when a five-second CountDownTimer started during view creation
 * finishes. onDestroy cancels that timer, so it cannot call finish after the fragment is gone.
 */
package com.valdanor.ktt.ktt;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.router.annotation.Route;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

/**
 * KTT 输入法的配置界面
 */
@Route("input_method_guide_setting")
public class KttInputGuideSettingFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "input.KttInputGuideSettingFragment";
    private ImageView mEnableIv;
    private View mRootView;

    /**
     * 5000 ms in total, ticking each 1000 ms; the ticks do nothing, only onFinish acts.
     */
    private static final long GIF_DURATION = 5000L;
    private static final long GIF_TICK = 1000L;

    final View createSettingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PLog.i(TAG, "onCreateView");
        View rootView = inflater.inflate(LayoutIds.input_guide_setting, container, false);
        mEnableIv = rootView.findViewById(ViewIds.iv_enable);
        mRootView = rootView.findViewById(ViewIds.root_view);

        mEnableIv.setOnClickListener(this);
        mRootView.setOnClickListener(this);

        setupView();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The id is unused, so every registered view closes the page the same way.
        v.getId();
        PLog.i(TAG, "onClick, v:%s", v);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PLog.i(TAG, "onDestroy");
        this.mCountDownTimer.cancel();
    }

    /**
     * Created with the fragment instance and started only when setupView runs during view
     * creation.
     */
    CountDownTimer mCountDownTimer = new CountDownTimer(GIF_DURATION, GIF_TICK) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            PLog.i(TAG, "onFinish");
            finish();
        }
    };


    private void setupView() {
        mCountDownTimer.start();
    }

    @Override
    public boolean swipeEnabled() {
        // Swipe-to-close is off, so the page ends only by tap or timer.
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // View creation goes through SettingFragmentDelegate instead of inflating here.
        return SettingFragmentDelegate.createView(this, inflater, container, savedInstanceState);
    }
}
