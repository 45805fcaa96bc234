package com.valdanor.ktt.picker.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import wheelpicker.WheelChangeListener;

/**
 * Three wheels side by side whose items depend on the wheels before them (province, city,
 * county). The provider gives the items; the listener hears every selection change.
 */
public class LinkageWheelLayout extends LinearLayout implements WheelChangeListener {

    /**
     * The items of each wheel, given the items chosen on the wheels before it.
     */
    public interface LinkageProvider {
        @NonNull
        List<?> provideFirstData();

        @NonNull
        List<?> linkageSecondData(int firstIndex);

        @NonNull
        List<?> linkageThirdData(int firstIndex, int secondIndex);
    }

    public interface OnLinkageSelectedListener {
        void onLinkageSelected(Object first, Object second, Object third);
    }

    public final WheelView firstWheelView;
    public final WheelView secondWheelView;
    public final WheelView thirdWheelView;
    @Nullable
    private LinkageProvider provider;
    @Nullable
    private OnLinkageSelectedListener onLinkageSelectedListener;

    public LinkageWheelLayout(Context context) {
        this(context, null);
    }

    public LinkageWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        firstWheelView = addWheel(context);
        secondWheelView = addWheel(context);
        thirdWheelView = addWheel(context);
    }

    private WheelView addWheel(Context context) {
        WheelView wheel = new WheelView(context);
        wheel.setOnWheelChangedListener(this);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void setOnLinkageSelectedListener(@Nullable OnLinkageSelectedListener listener) {
        this.onLinkageSelectedListener = listener;
    }

    /**
     * Fills the wheels and selects the given positions (out-of-range positions select the first
     * item).
     */
    public void setData(@NonNull LinkageProvider provider, int firstIndex, int secondIndex, int thirdIndex) {
        this.provider = provider;
        firstWheelView.setData(provider.provideFirstData());
        firstWheelView.setDefaultPosition(firstIndex);
        refreshSecond();
        secondWheelView.setDefaultPosition(secondIndex);
        refreshThird();
        thirdWheelView.setDefaultPosition(thirdIndex);
        notifySelected();
    }

    private void refreshSecond() {
        secondWheelView.setData(provider == null ? Collections.emptyList()
                : provider.linkageSecondData(firstWheelView.getCurrentPosition()));
    }

    private void refreshThird() {
        thirdWheelView.setData(provider == null ? Collections.emptyList()
                : provider.linkageThirdData(firstWheelView.getCurrentPosition(), secondWheelView.getCurrentPosition()));
    }

    private void notifySelected() {
        if (onLinkageSelectedListener != null) {
            onLinkageSelectedListener.onLinkageSelected(firstWheelView.getCurrentItem(),
                    secondWheelView.getCurrentItem(), thirdWheelView.getCurrentItem());
        }
    }

    @Override
    public void onScrolling(WheelView wheel, int value) {
    }

    @Override
    public void onScrollStarted(WheelView wheel) {
    }

    @Override
    public void onValueChanged(WheelView wheel, int index) {
        if (wheel == firstWheelView) {
            refreshSecond();
            refreshThird();
        } else if (wheel == secondWheelView) {
            refreshThird();
        }
        notifySelected();
    }

    @Override
    public void onScrollStopped(WheelView wheel, int index) {
    }
}
