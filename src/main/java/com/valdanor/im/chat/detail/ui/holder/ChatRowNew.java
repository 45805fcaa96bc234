package com.valdanor.im.chat.detail.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chatapi.model.message.base.Direct;

/**
 * The divider above the first unread message ("以下为新消息").
 */
public class ChatRowNew extends ChatRow {

	/**
	 * One layout serves both directions; direct is ignored.
	 */
	public static int getLayoutId(@NonNull Direct direct) {
		return R.layout.chat_row_new;
	}

	public ChatRowNew(@NonNull View itemView) {
		super(itemView);
	}

	TextView mTvContent;

	@Override
	public void onFindViewById() {
		mTvContent = findViewById(R.id.tv_content);
	}

	@Override
	public void onSetUpView() {
		mTvContent.setText(R.string.chat_new_message_divider);
	}
}
