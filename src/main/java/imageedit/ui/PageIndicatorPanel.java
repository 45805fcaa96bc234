/*
 * Controls a preview page indicator: a page label and top, bottom and middle views switched
 * together, plus one view that slides vertically when shown or hidden. The constructor looks up
 * the views in the activity; a null activity returns before any lookup, leaving every view field
 * null. updateProgress stores the page total that updateLabel prints beside a 1-based page number.
 * After setLabelVisible(false), show and hide no longer change the label.
 */
package imageedit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.image_edit.kit.EditStringIds;
import com.valdanor.kuaituantuan.image_edit.kit.EditViewIds;

public class PageIndicatorPanel {

    /**
     * Offset in pixels of animatedView when it is fully hidden.
     */
    public final int slideDistance = ScreenUtils.dip2px(144);
    public View topView;
    public View bottomView;
    public View middleView;
    public TextView indexLabel;
    public View animatedView;

    /**
     * Total printed by updateLabel; it stays 0 until updateProgress is called.
     */
    public int totalCount;


    public PageIndicatorPanel(Activity activity, View.OnClickListener listener) {
        if (activity == null) {
            return;
        }
        topView = activity.findViewById(EditViewIds.top_view);
        bottomView = activity.findViewById(EditViewIds.bottom_view);
        middleView = activity.findViewById(EditViewIds.middle_view);
        indexLabel = activity.findViewById(EditViewIds.index_label);
        animatedView = activity.findViewById(EditViewIds.animated_view);
    }


    /**
     * progress is 0-based, so progress 2 with total 5 is printed as page 3 of 5 through the format
     * string.
     */
    public void updateProgress(int progress, int total, String mode) {
        this.totalCount = total;
        updateLabel(progress);
    }

    public void updateLabel(int index) {
        indexLabel.setText(String.format(AppContextHolder.getContext().getString(EditStringIds.page_index_format), index + 1, totalCount));
    }


    /**
     * 设置预览页面指示器 top、bottom、middle、页码部分的显示或隐藏状态
     */

    public final void setViewsVisibility(int visibility) {
        bottomView.setVisibility(visibility);
        // Any non-null tag exempts the label. Only setLabelVisible(false) sets it, and
        // setLabelVisible(true) leaves it in place.
        if (indexLabel.getTag() == null) {
            // setLabelVisible(false) 后，需要隐藏
            indexLabel.setVisibility(visibility);
        }
        middleView.setVisibility(visibility);
        topView.setVisibility(visibility);
    }

    public void show() {
        setViewsVisibility(View.VISIBLE);

        // The translation is slideDistance minus the truncated product of fraction and
        // slideDistance. With a 400px slide, fraction 0.25 gives 400 - 100 = 300, ending at 0
        // after 300ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                animatedView.setTranslationY(slideDistance + (int) (-value * slideDistance));
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible before the first frame, so it is seen for the whole slide up.
                animatedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // animatedView becomes visible when the animation starts, so it is seen while it
                // slides.
                animatedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatedView.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.start();
    }

    public void hide() {
        // The other views disappear at once; only animatedView is animated out.
        setViewsVisibility(View.GONE);

        // After 50ms, animatedView slides from 0 down to slideDistance over 300ms, and it is
        // hidden on end or cancel.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setStartDelay(50);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                animatedView.setTranslationY((int) (value * slideDistance));
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled slide still hides the view, wherever it stopped.
                animatedView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // animatedView is hidden only after the slide down to 144dp has finished.
                animatedView.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }


    /**
     * The tag is only ever added here, so showing the label again does not bring back its link to
     * setViewsVisibility.
     */
    public void setLabelVisible(boolean show) {
        if (!show) {
            // 打上 tag 后，setViewsVisibility() 不再改变页码的可见性
            indexLabel.setTag(false);
        }
        indexLabel.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
