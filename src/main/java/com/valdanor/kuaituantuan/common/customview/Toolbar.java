/*
 * Provides a title bar whose subviews come from an inflated layout, with setters that return this
 * so calls can be chained. Every constructor ends in the three-argument one, which runs initView
 * to bind the fields, and a setter used before that would hit null fields. Action icons added at
 * runtime live in actionContainer. addAction tags each new icon with its id, findActionView looks
 * an icon up by that tag, and removeAction and clearActions take icons out again.
 */
package com.valdanor.kuaituantuan.common.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import com.valdanor.pinduoduo.glide.GlideUtils;

import app.ui2.DisplayAdapter;
import app.ui2.FragmentContainerIds;
import app.ui2.LayoutIds;

/**
 * App自定义的ToolBar
 */

public class Toolbar extends FrameLayout {

    // 背景
    public RelativeLayout backgroundLayout;
    // 标题
    public TextView titleView;

    // 左侧按钮区域
    public RelativeLayout leftLayout;
    public ImageView leftIconView;

    // 右侧按钮区域
    public RelativeLayout rightLayout;
    // 第一个按钮
    public ImageView rightIconView;
    // 第二个按钮-文字
    public TextView rightTextView;
    // 第二个按钮-图标
    public ImageView secondaryIconView;

    /**
     * Holds the icons added by addAction, and each child carries its action id as a tag under the
     * action_container key.
     */
    public LinearLayout actionContainer;


    public Toolbar(Context context) {
        this(context, null);
    }

    /**
     * Creates a sized icon, stores actionId as its tag, loads the image at ref into it through
     * Glide and appends it after the existing actions. Icons therefore appear in the order they
     * are added. Adding the same id twice keeps both icons, and lookups then find the first.
     */
    @UiThread
    public Toolbar addAction(final String actionId, final String ref, OnClickListener listener) {
        final ImageView imageView = createActionImageView();
        imageView.setTag(FragmentContainerIds.action_container, actionId);
        GlideUtils.with(getContext()).load(ref).into(imageView);
        imageView.setOnClickListener(listener);
        actionContainer.addView(imageView);
        return this;
    }

    /**
     * Makes a 30 dp square icon centered vertically in the row. Setting gravity after
     * setLayoutParams still takes effect because the view holds this same params object.
     */
    public final ImageView createActionImageView() {
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        int wh = DisplayAdapter.dpToPx(30f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh, wh);
        imageView.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return imageView;
    }

    /**
     * Scans the action icons in child order and returns the first whose String tag equals
     * actionId, or null when none matches. A null actionId never matches, because children without
     * a String tag are skipped.
     */
    @Nullable
    @UiThread
    public View findActionView(final String actionId) {
        View result = null;
        int count = actionContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = actionContainer.getChildAt(i);
            final Object tag = v.getTag(FragmentContainerIds.action_container);
            if (tag instanceof String) {
                if (TextUtils.equals((String) tag, actionId)) {
                    result = v;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Inflates the toolbar layout into this view and then looks up each part the setters use, so
     * it has to run before any of them.
     */
    public final void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater
            .from(context)
            .inflate(LayoutIds.layout_item, this);

        backgroundLayout = findViewById(FragmentContainerIds.toolbar);
        titleView = findViewById(FragmentContainerIds.toolbar_title);
        leftIconView = findViewById(FragmentContainerIds.icon_left);
        leftLayout = findViewById(FragmentContainerIds.left_layout);
        rightLayout = findViewById(FragmentContainerIds.right_layout);
        rightIconView = findViewById(FragmentContainerIds.icon_right);
        rightTextView = findViewById(FragmentContainerIds.text_right);
        secondaryIconView = findViewById(FragmentContainerIds.icon_right_secondary);
        actionContainer = findViewById(FragmentContainerIds.action_container);
    }

    public Toolbar clearActions() {
        this.actionContainer.removeAllViews();
        return this;
    }

    /**
     * Detaches the first icon tagged actionId and returns it, or returns null and changes nothing
     * when no icon carries that id.
     */
    @Nullable
    public View removeAction(final String actionId) {
        View view = findActionView(actionId);
        if (view == null) {
            return null;
        }

        actionContainer.removeView(view);
        return view;
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public Toolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * The listener goes on the whole left area, not only on the icon.
     */
    public Toolbar setLeftClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
        return this;
    }

    public Toolbar setLeftVisible(boolean visible) {
        leftLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public Toolbar setLeftIcon(Drawable drawable) {
        leftIconView.setImageDrawable(drawable);
        return this;
    }

    public Toolbar setRightTextColor(@ColorInt int color) {
        getRightTv().setTextColor(color);
        return this;
    }

    public Toolbar setRightTextSize(float size) {
        getRightTv().setTextSize(size);
        return this;
    }

    /**
     * Binds the whole right area, while setRightTextClickListener binds only the text view.
     */
    public Toolbar setRightClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
        return this;
    }


    public Toolbar setRightImageVisible(boolean visible) {
        rightIconView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Also forces the icon visible, which undoes an earlier setRightImageVisible(false).
     */
    public Toolbar setRightImageDrawable(Drawable drawable) {
        rightIconView.setImageDrawable(drawable);
        rightIconView.setVisibility(VISIBLE);
        return this;
    }

    public Toolbar setRightText(String text) {
        getRightTv().setText(text);
        return this;
    }

    public Toolbar setRightTextClickListener(OnClickListener listener) {
        getRightTv().setOnClickListener(listener);
        return this;
    }

    public Toolbar setRightTextVisible(boolean visible) {
        getRightTv().setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public Toolbar setSecondaryImageVisible(boolean visible) {
        secondaryIconView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public Toolbar setSecondaryImageClickListener(OnClickListener listener) {
        secondaryIconView.setOnClickListener(listener);
        return this;
    }

    public Toolbar setTitle(String text) {
        titleView.setText(text);
        return this;
    }

    public Toolbar setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Expects a color resource id, not an ARGB value. The argument is looked up through
     * getResources().getColor, so a raw color such as 0xFFFFFFFF finds no resource and throws.
     */
    public Toolbar setToolbarBackgroundColor(int color) {
        backgroundLayout.setBackgroundColor(getResources().getColor(color));
        return this;
    }


    public Toolbar setBackgroundColorRes(int colorRes) {
        return setToolbarBackgroundColor(colorRes);
    }

    public final TextView getRightTv() {
        return rightTextView;
    }

}
