/*
 * Builds the load-more footer for a SmartRefreshLayout: a centered row of spinner and message
 * text, with a done icon centered over the same spot. The layout drives it through the
 * RefreshFooter callbacks: onStateChanged sets the prompt, onStartAnimator spins the loading
 * image, onFinish shows the result, and setNoMoreData switches to a terminal message. While
 * noMoreData is true those three callbacks do nothing, so the footer keeps its no-more-data look
 * until setNoMoreData(false) is called.
 */
package com.valdanor.kuaituantuan.baseview.refresh;

import android.annotation.SuppressLint;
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

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.AnimRes;
import com.valdanor.kuaituantuan.baseview.ColorRes2;
import com.valdanor.kuaituantuan.baseview.DrawableRes2;
import com.valdanor.kuaituantuan.baseview.StringRes2;
import com.valdanor.kuaituantuan.common.utils.DensityUtils;

public class KttRefreshFooter extends FrameLayout implements RefreshFooter {
    public ImageView loadingImage;
    public TextView messageText;
    public ImageView doneImage;
    /**
     * Gate read by onStartAnimator, onFinish and onStateChanged; only setNoMoreData changes it.
     */
    public boolean noMoreData = false;
    /**
     * Optional overrides for the two prompts; getLoadMoreDesc and getNoMoreDataDesc fall back to
     * string resources when they are unset.
     */
    public String loadMoreDesc;
    public String noMoreDataDesc;


    public KttRefreshFooter(Context context) {
        this(context, null);
    }

    public KttRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KttRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.setBackgroundColor(ResourceUtils.getColor(ColorRes2.footer_background));
        this.setMinimumHeight(DensityUtils.dp2px(48));
        loadingImage = new ImageView(context);
        loadingImage.setBackgroundResource(DrawableRes2.footer_loading);
        messageText = new TextView(context);
        doneImage = new ImageView(context);

        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams loadingImageLp =
                new LinearLayout.LayoutParams(DensityUtils.dp2px(15), DensityUtils.dp2px(15));
        loadingImageLp.rightMargin = DensityUtils.dp2px(10);
        contentContainer.addView(loadingImage, loadingImageLp);
        messageText.setTextColor(getResources().getColor(ColorRes2.footer_text));
        messageText.setTextSize(12);
        messageText.setIncludeFontPadding(false);
        contentContainer.addView(messageText, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        FrameLayout.LayoutParams contentContainerLp =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentContainerLp.gravity = Gravity.CENTER;
        addView(contentContainer, contentContainerLp);
        // doneImage reuses the container's centered layout params, so it sits on top of the
        // spinner and text in the middle of the footer rather than beside them.
        doneImage.setBackgroundResource(DrawableRes2.footer_done);
        addView(doneImage, contentContainerLp);
    }

    public void setLoadMoreDesc(String loadMoreDesc) {
        this.loadMoreDesc = loadMoreDesc;
    }

    public void setNoMoreDataDesc(String noMoreDataDesc) {
        this.noMoreDataDesc = noMoreDataDesc;
    }

    public String getLoadMoreDesc() {
        // Only null falls back here; an empty string set through setLoadMoreDesc is returned as is
        // and shows a blank prompt.
        if (loadMoreDesc != null) {
            return loadMoreDesc;
        }
        return ResourceUtils.getString(StringRes2.load_more);
    }

    public String getNoMoreDataDesc() {
        // Unlike getLoadMoreDesc, an empty override also falls back to the no_more_data resource.
        if (!TextUtils.isEmpty(noMoreDataDesc)) {
            return noMoreDataDesc;
        }
        return ResourceUtils.getString(StringRes2.no_more_data);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the layout slide this view in with the content instead of stretching it.
        return SpinnerStyle.Translate;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setPrimaryColors(int... colors) {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The prompt text is left as onStateChanged set it; this only swaps the done icon for the
        // spinning loading image.
        if (!noMoreData) {
            doneImage.setVisibility(GONE);
            loadingImage.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.footer_loading_rotate);
            loadingImage.startAnimation(rotateAnimation);
        }

    }


    @Override
    @SuppressLint("RestrictedApi")
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            if (success) {
                messageText.setText(StringRes2.load_success);
            } else {
                messageText.setText(StringRes2.load_failed);
            }
            loadingImage.clearAnimation();
            loadingImage.setVisibility(GONE);
            doneImage.setVisibility(View.VISIBLE);
        }
        // SmartRefreshLayout reads this as the milliseconds to hold the finished state; 0 lets it
        // close at once.
        return 0;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!noMoreData) {
            switch (newState) {
                // Both the idle state and an active pull-up reset the prompt and hide the done
                // icon, so the result icon from the last load does not linger into the next pull.
                case None:
                case PullUpToLoad:
                    messageText.setText(getLoadMoreDesc());
                    doneImage.setVisibility(GONE);
                    break;
                default:
            }
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean setNoMoreData(boolean noMoreData) {
        // Repeated calls with the same value do nothing; the method returns true whether or not
        // the state changed.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                messageText.setText(getNoMoreDataDesc());
            } else {
                // Going back to false shows the load_more resource directly, not getLoadMoreDesc,
                // so a custom prompt returns only at the next None or PullUpToLoad state.
                messageText.setText(StringRes2.load_more);
            }
            loadingImage.clearAnimation();
            loadingImage.setVisibility(GONE);
            // The done icon is shown in both directions; onStateChanged hides it again once the
            // state returns to None or PullUpToLoad.
            doneImage.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
