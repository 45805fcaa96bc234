/*
 * Binds a group-setting change message. One layout serves both directions, the content text view
 * is looked up, and setup stores the cast message and then calls refreshUi.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chatapi.model.message.ChatGroupSettingMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;

public class ChatRowGroupSetting extends ChatRow {

    ChatGroupSettingMessage mChangeMessage;
    TextView mTvContent;

    @Override
    public void onSetUpView() {
        mChangeMessage = (ChatGroupSettingMessage) mMessage;
        refreshUi();
    }

    public ChatRowGroupSetting(@NonNull View view) {
        super(view);
    }

    /**
     * The direction is ignored, because sent and received setting changes share one layout.
     */
    public static int getLayoutId(@NonNull Direct direct) {
        return R.layout.chat_row_group_setting;
    }

    @Override
    public void onFindViewById() {
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    public void refreshUi() {
    }


}
