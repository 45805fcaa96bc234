/*
 * Small loading indicator view. Each constructor inflates a layout holding an image and adds it
 * centered at 26x26 dp with 2 dp top and bottom margins. startLoading and stopLoading run and
 * cancel an animation on that image and keep the public loading flag in step, so the flag reflects
 * only the most recent of the two calls.
 */
package com.valdanor.kuaituantuan.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LoadingHeader extends FrameLayout {

    public ImageView loadingImage;

    public boolean loading = false;

    public LoadingHeader(Context context) {
        super(context);
        initView(context);
    }

    public LoadingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    /**
     * Converts dp to whole pixels with rounding: at density 2.75, 26 dp gives 71.5 + 0.5 = 72 px.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public void initView(Context context) {
        // Inflated with no parent, so the layout root's own size params are dropped and the params
        // built below decide its size.
        View view = LayoutInflater.from(context).inflate(HomeLayout.loading_header, null);
        loadingImage = view.findViewById(HomeId.loading_image);
        //设置大小
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPx(26), dpToPx(26));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = dpToPx(2);
        layoutParams.topMargin = dpToPx(2);
        addView(view, layoutParams);
    }

    public ImageView getLoadingImage() {
        return loadingImage;
    }

    public void startLoading() {
        loading = true;
        // Cancels an unfinished animation first, so a repeated call restarts it instead of
        // stacking another one.
        if (loadingImage.getAnimation() != null && !loadingImage.getAnimation().hasEnded()) {
            loadingImage.getAnimation().cancel();
        }
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), MapAttrIds.attrId);
        loadingImage.startAnimation(rotateAnimation);
    }

    public void stopLoading() {
        loading = false;
        if (loadingImage.getAnimation() != null) {
            loadingImage.getAnimation().cancel();
        }
    }

    public void setLoadingImage(int loadingImageRes) {
        // Does nothing when the layout had no image with that id.
        if (loadingImage != null) {
            loadingImage.setImageResource(loadingImageRes);
        }
    }
}
