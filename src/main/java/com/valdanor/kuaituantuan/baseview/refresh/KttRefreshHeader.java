/*
 * Supplies the pull-to-refresh header for a SmartRefreshLayout by wrapping an inflated layout
 * rather than being a view itself; getView hands that layout to the refresh layout. onStateChanged
 * swaps the arrow, the loading image and the title text for each pull state, onStartAnimator spins
 * the loading image while refreshing, and onFinish shows the outcome. finishText and hapticEnabled
 * are the two settings callers can change between refreshes.
 */
package com.valdanor.kuaituantuan.baseview.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.AnimRes;
import com.valdanor.kuaituantuan.baseview.ColorRes2;
import com.valdanor.kuaituantuan.baseview.IdRes2;
import com.valdanor.kuaituantuan.baseview.LayoutRes2;
import com.valdanor.kuaituantuan.baseview.StringRes2;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;

public class KttRefreshHeader implements RefreshHeader {

    public final View rootView;
    public final TextView titleText;
    public final ImageView arrowImage;
    public final ImageView loadingImage;
    /**
     * Custom success text; empty or null falls back to the refresh_success resource, both in
     * onFinish and in the RefreshFinish state.
     */
    public String finishText = "";

    // 是否可以震动效果
    public boolean hapticEnabled = true;

    public KttRefreshHeader(Context context) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        rootView = LayoutInflater.from(context).inflate(
                LayoutRes2.refresh_header, null);
        titleText = rootView.findViewById(IdRes2.title_text);
        arrowImage = rootView.findViewById(IdRes2.arrow_image);
        loadingImage = rootView.findViewById(IdRes2.loading_image);
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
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
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Clearing first restarts the spin from its beginning if a previous animation is still
        // running.
        loadingImage.clearAnimation();
        Animation rotateAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), AnimRes.header_loading_rotate);
        loadingImage.startAnimation(rotateAnimation);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        loadingImage.clearAnimation();
        // The title switches to the finish colour and 14 sp size; a failure always shows
        // refresh_failed and ignores finishText.
        titleText.setTextColor(ResourceUtils.getColor(ColorRes2.header_finish_text));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (success) {
            if (TextUtils.isEmpty(finishText)) {
                titleText.setText(StringRes2.refresh_success);
            } else {
                titleText.setText(finishText);
            }
        } else {
            titleText.setText(StringRes2.refresh_failed);
        }
        // SmartRefreshLayout reads this as the milliseconds to keep the finished text visible
        // before the header closes.
        return 100;
    }

    public void setHapticEnabled(boolean enabled) {
        this.hapticEnabled = enabled;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }


    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            // Idle and early-pull states restore the arrow at rest, hide the spinner and reset the
            // title to the 12 sp pull prompt, undoing the finish style.
            case PullDownToRefresh:
                loadingImage.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                titleText.setTextColor(ResourceUtils.getColor(ColorRes2.header_text));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                titleText.setText(StringRes2.pull_to_refresh);
                break;
            case ReleaseToRefresh:
                loadingImage.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                // The arrow animation is cleared and restarted each time this state is entered, so
                // moving back and forth across the release threshold replays it.
                arrowImage.clearAnimation();
                Animation rotateAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), AnimRes.arrow_rotate);
                arrowImage.startAnimation(rotateAnimation);
                titleText.setTextColor(ResourceUtils.getColor(ColorRes2.header_text));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                titleText.setText(StringRes2.release_to_refresh);
                break;
            case Refreshing:
                arrowImage.clearAnimation();
                loadingImage.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.GONE);
                titleText.setTextColor(ResourceUtils.getColor(ColorRes2.header_text));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                titleText.setText(StringRes2.refreshing);
                break;
            // This branch does not see the success flag, so it always shows the success or custom
            // text; only onFinish shows the failure text.
            case RefreshFinish:
                loadingImage.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
                titleText.setTextColor(ResourceUtils.getColor(ColorRes2.header_finish_text));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                if (TextUtils.isEmpty(finishText)) {
                    titleText.setText(StringRes2.refresh_success);
                } else {
                    titleText.setText(finishText);
                }
                break;
            case RefreshReleased:
                if (rootView != null) {
                    // Turning haptics off suppresses just one release: the else branch sets the
                    // flag back to true. Example: setHapticEnabled(false), release, no feedback;
                    // release again, feedback.
                    if (hapticEnabled) {
                        // FLAG_IGNORE_VIEW_SETTING makes the feedback fire even when the view's
                        // own haptic setting is off.
                        rootView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

                    } else {
                        hapticEnabled = true;
                    }
                }

                break;
            default:

        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Scale lets the layout resize the header as it is pulled, instead of only sliding it.
        return SpinnerStyle.Scale;
    }

    @Override
    @NonNull
    public View getView() {
        return rootView;
    }
}
