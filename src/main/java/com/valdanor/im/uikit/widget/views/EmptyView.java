/*
 * Builds an empty-state view by inflating ui_empty_view, which holds an icon, a description, an
 * optional info line and retry views. The tipText, infoText and icon attributes are applied once
 * at construction. The info line is shown only when info text is given, either by attribute or by
 * setInfo. The retry views are exposed through getters so callers can show them and attach
 * handlers.
 */
package com.valdanor.im.uikit.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valdanor.im.uikit.R;

/**
 * <h>EmptyView</>
 */

public class EmptyView extends ConstraintLayout {

    View mRootView;

    ImageView mImageView;

    TextView mDescTv;

    TextView mInfoTv;

    View mRetryView;
    TextView mRetryTv;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Because attachToRoot is true, inflate returns this view, so mRootView refers to the
        // EmptyView itself.
        mRootView = LayoutInflater.from(context).inflate(
                R.layout.ui_empty_view, this, true);

        mDescTv = findViewById(R.id.tv_desc);
        mImageView = findViewById(R.id.iv_empty);
        mRetryView = findViewById(R.id.ll_retry);
        mRetryTv = findViewById(R.id.tv_retry);
        mInfoTv = findViewById(R.id.tv_info);

        // The code constructors pass null attrs, which yields defaults: no texts and the default
        // icon.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0);

        String tipText = a.getString(R.styleable.EmptyView_tipText);
        mDescTv.setText(tipText);

        String infoText = a.getString(R.styleable.EmptyView_infoText);
        // Without infoText, the info line keeps the visibility from the layout. setInfo forces it
        // visible.
        if (!TextUtils.isEmpty(infoText)) {
            mInfoTv.setVisibility(VISIBLE);
            mInfoTv.setText(infoText);
        }

        // The icon is set as the background, not the image source, so it is stretched to the
        // view's bounds. R.drawable.ui_ic_empty_session is used when no icon is given.
        int resId = a.getResourceId(R.styleable.EmptyView_icon, R.drawable.ui_ic_empty_session );
        mImageView.setBackgroundResource(resId);

        a.recycle();
    }

    public void setDesc(String desc) {
        mDescTv.setText(desc);
    }

    public void setDesc(Spanned desc) {
        mDescTv.setText(desc);
    }

    public void setInfo(String desc) {
        mInfoTv.setVisibility(VISIBLE);
        mInfoTv.setText(desc);
    }

    public TextView getDescTv() {
        return mDescTv;
    }

    public TextView getRetryTv() {
        return mRetryTv;
    }

    public View getRetryView() {
        return mRetryView;
    }

    /**
     * GONE also removes the icon's space from the layout, not just its drawing.
     */
    public void setIconVisible(boolean visible){
        mImageView.setVisibility(visible?View.VISIBLE:View.GONE);
    }
}
