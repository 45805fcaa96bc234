/*
 * Builds an empty-state placeholder by inflating a layout with a text and an image. The XML
 * attributes text and image fill these in, and chained setters that return this can change them
 * later.
 */
package com.valdanor.im.uikit.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valdanor.im.uikit.R;

public class CommonEmptyView extends ConstraintLayout {

    private TextView mEmptyTv;
    private ImageView mEmptyIv;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.ui_common_empty_view, this);
        mEmptyTv = findViewById(R.id.tv_empty);
        mEmptyIv = findViewById(R.id.iv_empty);

        // Views built in code have no attrs and keep whatever the inflated layout defines.
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonEmptyView, defStyleAttr, 0);
        String text = a.getString(R.styleable.CommonEmptyView_text);
        // 0 means the image attribute is absent, and then the layout's own image stays. The text
        // is set even when absent, which replaces any layout text with empty text.
        int image = a.getResourceId(R.styleable.CommonEmptyView_image, 0);
        mEmptyTv.setText(text);
        if (image != 0) {
            mEmptyIv.setImageResource(image);
        }
        // The TypedArray is recycled only after both values have been read and applied.
        a.recycle();
    }

    public CommonEmptyView setEmptyText(CharSequence emptyText) {
        mEmptyTv.setText(emptyText);
        return this;
    }

    public CommonEmptyView setEmptyImageResource(@DrawableRes int id) {
        mEmptyIv.setImageResource(id);
        return this;
    }
}
