/*
 * Pull-to-refresh header: a horizontal row of a progress icon and a status text, held at the
 * bottom center of the header. While the user pulls, onStateChanged shows the icon and hides the
 * text, and onStartAnimator spins the icon. onFinish stops the icon, sets a done or failed text
 * and asks for a 100 ms delay. RefreshFinish swaps the icon for the text.
 */
package com.valdanor.im.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.uikit.R;
import com.valdanor.kuaituantuan.common.utils.DensityUtils;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 下拉刷新Header
 */
public class SmartRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * Sizes are in dp, converted with DensityUtils.dp2px, and a padding of 0 leaves no bottom
     * padding. START_DELAY is the finish delay in milliseconds.
     */
    private static final int HEADER_MIN_HEIGHT = 48;
    private static final int HEADER_PADDING = 0;
    private static final int HEADER_CONTENT_LENGTH = 15;
    private static final int HEADER_RIGHT_MARGIN = 10;
    private static final int START_DELAY = 100;
    private ImageView mProgressIv;
    private TextView mHeaderTv;


    public SmartRefreshHeader(Context context) {
        this(context, null);
    }

    public SmartRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Bottom gravity keeps the row against the lower edge when the header is given more height
        // than the row needs.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setPadding(0, 0, 0, DensityUtils.dp2px(HEADER_PADDING));
        setBackgroundColor(ResourceUtils.getColor(R.color.recyclerview_header_bg));
        setMinimumHeight(DensityUtils.dp2px(HEADER_MIN_HEIGHT));

        mProgressIv = new ImageView(context);
        mProgressIv.setBackgroundResource(R.mipmap.recyclerview_footer_loading);
        mHeaderTv = new TextView(context);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(HEADER_CONTENT_LENGTH), DensityUtils.dp2px(HEADER_CONTENT_LENGTH));
        layoutParams.rightMargin = DensityUtils.dp2px(HEADER_RIGHT_MARGIN);
        contentLayout.addView(mProgressIv, layoutParams);

        mHeaderTv.setTextColor(getResources().getColor(R.color.recyclerview_footer_text));
        mHeaderTv.setTextSize(12f);
        mHeaderTv.setGravity(Gravity.CENTER_VERTICAL);
        mHeaderTv.setIncludeFontPadding(false);
        // The text view is as tall as the 48dp minimum height, and CENTER_VERTICAL centers the
        // text inside it.
        contentLayout.addView(mHeaderTv, LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(HEADER_MIN_HEIGHT));
        addView(contentLayout);
    }

    /**
     * Setup, drag and release need no handling; the views change only on state changes, start and
     * finish.
     */
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Stops the rotation before the result text is set; RefreshFinish in onStateChanged makes
        // that text visible.
        mProgressIv.clearAnimation();
        if (success) {
            mHeaderTv.setText(R.string.listview_refresh_done);
        } else {
            mHeaderTv.setText(R.string.listview_refresh_failed);
        }
        // Asks the refresh layout to wait 100 ms before closing the header.
        return START_DELAY;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // Clears any running rotation before loading and starting a fresh one on each start.
        mProgressIv.clearAnimation();
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_base_rotate_animation);
        mProgressIv.startAnimation(rotateAnimation);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh hide the text and show the icon. RefreshFinish hides the
        // icon and shows the text. Other states leave the views unchanged.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // The text is reset to the hint while hidden, which replaces the previous result
                // before the next pull.
                mHeaderTv.setText(R.string.listview_header_hint_normal);
                mHeaderTv.setVisibility(View.GONE);
                mProgressIv.setVisibility(View.VISIBLE);
                break;
            case RefreshFinish:
                mProgressIv.setVisibility(View.GONE);
                mHeaderTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @NonNull
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * Neither horizontal drag nor automatic open is supported; both report false.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
