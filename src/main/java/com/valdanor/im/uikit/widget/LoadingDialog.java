/*
 * Modal loading indicator whose text and image are set before it is shown. The setters only store
 * values, and onCreate applies them to the inflated views. Dialog runs onCreate when the content
 * is first built, so calls made after that do not change what is shown.
 */
package com.valdanor.im.uikit.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.widget.image.LoadingImageView;
import com.valdanor.kuaituantuan.baseview.SafeDialog;

public class LoadingDialog extends SafeDialog {
    private static final String TAG = "LoadingDialog";
    LoadingImageView mLoadingView;
    TextView mLoadingTv;
    String mLoadingText;
    boolean mShowText;
    @DrawableRes
    int drawable = -1;
    Context mContext;

    /**
     * Back press cancels the dialog but a touch outside does not; the window animation is set
     * before the dialog is shown.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.ui_loading_dialog_style);
        mContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.ui_loading_dialog_window_style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_loading_dialog);
        mLoadingView = (LoadingImageView) findViewById(R.id.iv_loading);
        mLoadingTv = (TextView) findViewById(R.id.tv_loading);
        Log.d(TAG, "onCreate");

        // With text hidden the view is GONE, so it takes no space; with text shown but no string
        // set, the layout's own text stays.
        if (mShowText) {
            mLoadingTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mLoadingText)) {
                mLoadingTv.setText(mLoadingText);
            }
        } else {
            mLoadingTv.setVisibility(View.GONE);
        }

        // -1 means no image was chosen, so the layout's image stays.
        if (drawable != -1) {
            mLoadingView.setImageResource(drawable);
        }
    }

    public void setLoadingText(String content) {
        mLoadingText = content;
    }

    /**
     * 显示加载文字
     */
    public void showLoadingText(boolean show) {
        Log.d(TAG, "showLoadingText:" + show);
        mShowText = show;
    }

    public void setLoadingText(@StringRes int id) {
        mLoadingText = ResourceUtils.getString(id);
    }

    public void setLoadingImage(@DrawableRes int drawable) {
        this.drawable = drawable;
    }
}
