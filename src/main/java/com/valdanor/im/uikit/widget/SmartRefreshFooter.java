/*
 * Load-more footer for a SmartRefreshLayout list: a centered row of a rotating progress icon and a
 * status text, with a divider image stacked over the same center. onStateChanged shows the pull-up
 * prompt and hides the divider, and onStartAnimator shows and spins the icon. onFinish stops the
 * icon, shows the divider and sets a done or failed text. While mNoMoreData is set those three
 * callbacks do nothing, so the text set by setNoMoreData stays.
 */
package com.valdanor.im.uikit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.uikit.R;
import com.valdanor.kuaituantuan.common.utils.DensityUtils;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * <pre>
 *     desc  : 显示上拉加载状态的Footer。
 * </pre>
 */
public class SmartRefreshFooter extends FrameLayout implements RefreshFooter {
    /**
     * Sizes are in dp, converted with DensityUtils.dp2px; the text size goes to setTextSize, which
     * reads it as sp.
     */
    private static final int FOOTER_MIN_HEIGHT = 48;
    private static final int FOOTER_RIGHT_MARGIN = 10;
    private static final int FOOTER_CONTENT_LENGTH = 15;
    private static final int FOOTER_TEXT_SIZE = 12;
    private ImageView mProgressIv;
    private TextView mFooterTv;
    private ImageView mDividerIv;
    /**
     * Gates onStateChanged, onStartAnimator and onFinish; changed only through setNoMoreData.
     */
    private boolean mNoMoreData = false;
    private String mLoadMoreDesc;
    private String mNoMoreDataDesc;

    public SmartRefreshFooter(Context context) {
        this(context, null);
    }

    public SmartRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(ResourceUtils.getColor(R.color.recyclerview_footer_bg));
        setMinimumHeight(DensityUtils.dp2px(FOOTER_MIN_HEIGHT));

        mProgressIv = new ImageView(context);
        mProgressIv.setBackgroundResource(R.mipmap.recyclerview_footer_loading);
        mFooterTv = new TextView(context);
        mDividerIv = new ImageView(context);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER);
        // The icon gets a fixed 15dp square with a 10dp gap before the text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(FOOTER_CONTENT_LENGTH), DensityUtils.dp2px(FOOTER_CONTENT_LENGTH));
        layoutParams.rightMargin = DensityUtils.dp2px(FOOTER_RIGHT_MARGIN);
        contentLayout.addView(mProgressIv, layoutParams);

        mFooterTv.setTextColor(getResources().getColor(R.color.recyclerview_footer_text));
        mFooterTv.setTextSize(FOOTER_TEXT_SIZE);
        mFooterTv.setIncludeFontPadding(false);
        contentLayout.addView(mFooterTv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The row and the divider share these centered params, so the divider sits at the same
        // center; it is hidden whenever the prompt or the spinner is shown.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        addView(contentLayout, layoutParams1);

        mDividerIv.setBackgroundResource(R.mipmap.recyclerview_footer_no_more_divider);
        addView(mDividerIv, layoutParams1);
    }

    /**
     * Only null falls back to the default prompt, so an empty custom string shows a blank prompt;
     * getNoMoreDataDesc also falls back on an empty string.
     */
    public String getLoadMoreDesc() {
        if (this.mLoadMoreDesc != null) {
            return this.mLoadMoreDesc;
        }
        return ResourceUtils.getString(R.string.listview_pull_up_to_load_more);
    }

    public void setLoadMoreDesc(String msg) {
        this.mLoadMoreDesc = msg;
    }

    public String getNoMoreDataDesc() {
        if (!TextUtils.isEmpty(mNoMoreDataDesc)) {
            return mNoMoreDataDesc;
        }
        return ResourceUtils.getString(R.string.listview_nomore_tex);
    }

    public void setNoMoreDataDesc(String msg) {
        this.mNoMoreDataDesc = msg;
    }

    /**
     * The footer ignores setup, drag and release; only state changes, start, finish and
     * no-more-data update its views.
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

    @NonNull
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * The return value is the delay in milliseconds that the refresh layout waits before closing
     * the footer; 0 closes it at once.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!mNoMoreData) {
            if (success) {
                mFooterTv.setText(R.string.listview_loading_done);
            } else {
                mFooterTv.setText(R.string.listview_loading_failed);
            }

            mProgressIv.clearAnimation();
            mProgressIv.setVisibility(GONE);
            mDividerIv.setVisibility(VISIBLE);
        }
        return 0;
    }


    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (!mNoMoreData) {
            mDividerIv.setVisibility(GONE);
            mProgressIv.setVisibility(VISIBLE);
            // A new rotation is loaded on each start; onFinish and setNoMoreData stop it with
            // clearAnimation.
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_base_rotate_animation);
            mProgressIv.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!mNoMoreData) {
            // Only None and PullUpToLoad reset the prompt; other states keep the current text.
            switch (newState) {

                case None:
                case PullUpToLoad:
                    mFooterTv.setText(getLoadMoreDesc());
                    mDividerIv.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only on a real change, so a repeated call with the same value neither changes the
        // text nor stops a running spin.
        if (this.mNoMoreData != noMoreData) {
            this.mNoMoreData = noMoreData;
            if (noMoreData) {
                mFooterTv.setText(getNoMoreDataDesc());
            } else {
                // Uses the resource string directly, not getLoadMoreDesc, so a custom prompt
                // returns only at the next None or PullUpToLoad state.
                mFooterTv.setText(R.string.listview_pull_up_to_load_more);
            }

            mProgressIv.clearAnimation();
            mProgressIv.setVisibility(GONE);
            mDividerIv.setVisibility(VISIBLE);
        }
        // Always reports the call as handled, including when the value was already set.
        return true;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
