/*
 * Welcome-scene settings page that reuses all of the offline settings page's behaviour by
 * subclassing it, changing only the layout and the title text.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.valdanor.im.chat.R;
import com.valdanor.router.annotation.Route;

/**
 * Description: auto_reply_welcome_setting_page
 */

@Route("auto_reply_welcome_setting_page")
public class AutoReplyWelcomeSettingFragment extends AutoReplyOfflineSettingFragment {

    private static final String TAG = "AutoReplyWelcomeSettingFragment";

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_auto_reply_welcome_setting;
    }

    @Override
    public void setUpView() {
        // The parent's setup runs first so that the title set below overrides whatever the parent
        // wrote to mTitleTv.
        super.setUpView();

        mTitleTv.setText(R.string.chat_auto_reply_welcome_title);
        mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
