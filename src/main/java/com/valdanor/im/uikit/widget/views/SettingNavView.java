/*
 * Builds a settings row by inflating ui_setting_item_nav. It sets a title, an optional description
 * text or icon, a right arrow, a divider and a "new" badge from SettingView attributes. The badge
 * and the description text share one slot: showRedText shows the badge and hides the description,
 * and hideRedText does the reverse. The setters change text only and do not touch visibility.
 */
package com.valdanor.im.uikit.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.utils.AndTools;

/**
 * <h>SettingNavView</>
 */

public class SettingNavView extends RelativeLayout {

    /**
     * This is the default width in ems for the description when desc_length is absent.
     */
    private static final int MAX_LENGTH = 16;
    View mRootView;

    TextView mTitleTv;
    TextView mDescTv;
    TextView mNewTv;
    View mArrowView;
    ImageView mDescIv;

    View mDividerLine;

    View mContainerView;
    public SettingNavView(Context context) {
        this(context, null);
    }

    public SettingNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mRootView = LayoutInflater.from(context).inflate(
                R.layout.ui_setting_item_nav, this, true);

        mContainerView = findViewById(R.id.container);
        mTitleTv = findViewById(R.id.tv_title);
        mDescTv = findViewById(R.id.tv_desc);
        mDescIv = findViewById(R.id.iv_desc);
        mNewTv = findViewById(R.id.tv_new);
        mArrowView = findViewById(R.id.iv_right_arrow);
        mDividerLine = findViewById(R.id.divider_line);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingView, defStyleAttr, 0);

        String title = a.getString(R.styleable.SettingView_title);
        mTitleTv.setText(title);

        boolean showDividerLine = a.getBoolean(R.styleable.SettingView_showDividerLine, false);
        setDividerVisibility(showDividerLine);

        boolean showArrow = a.getBoolean(R.styleable.SettingView_showRightArrow, true);
        mArrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);

        String desc = a.getString(R.styleable.SettingView_desc);
        int descLength = a.getInt(R.styleable.SettingView_desc_length, MAX_LENGTH);
        // The description's width is capped in ems. With the default of 16, the text is limited to
        // 16 ems wide.
        mDescTv.setMaxEms(descLength);
        // A missing or empty description hides the text view. A later setDescText does not show it
        // again; only hideRedText does.
        if (!TextUtils.isEmpty(desc)) {
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText(desc);
        } else {
            mDescTv.setVisibility(View.GONE);
        }
        Drawable descIcon = a.getDrawable(R.styleable.SettingView_descSrc);
        // When descSrcSize is absent, the size falls back to AndTools.dp2px(15f). The cast below
        // truncates the float to whole pixels.
        float descIconSize = a.getDimension(R.styleable.SettingView_descSrcSize, AndTools.dp2px(15f));
        if (descIcon != null) {
            mDescIv.setVisibility(View.VISIBLE);
            mDescIv.setImageDrawable(descIcon);
            ViewGroup.LayoutParams params = mDescIv.getLayoutParams();
            // The icon is forced square, using the same size for width and height.
            params.width = params.height = (int) descIconSize;
            mDescIv.setLayoutParams(params);
        } else {
            mDescIv.setVisibility(View.GONE);
        }

        // The badge starts hidden whatever the layout declares. Only showRedText shows it.
        mNewTv.setVisibility(View.GONE);

        a.recycle();
    }

    public void setDescText(String text) {
        mDescTv.setText(text);
    }

    public void setDividerVisibility(boolean visible) {
        mDividerLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    public View getContainerView() {
        return mContainerView;
    }

    public void hideRedText(){
        mNewTv.setVisibility(View.GONE);
        // The description becomes visible even if it has no text.
        mDescTv.setVisibility(View.VISIBLE);
    }

    public void showRedText(String text){
        mNewTv.setVisibility(View.VISIBLE);
        mDescTv.setVisibility(View.GONE);
        mNewTv.setText(text);
    }
}
