/*
 * Row holder for messages of a type the client cannot show, with a send or receive layout by
 * direction. Each bind ignores the message and shows the SDK's not-supported tip.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.sdk.utils.ImHelper;

/*
 * 未知消息
 */
public class ChatRowUnknow extends ChatRow {

	public static int getLayoutId(@NonNull Direct direct) {
		// Only RECEIVE picks the incoming layout; any other direction uses the send layout.
		return direct == Direct.RECEIVE ? R.layout.chat_row_recv_unknow : R.layout.chat_row_send_unknow;
	}

	public ChatRowUnknow(@NonNull View itemView) {
		super(itemView);
	}

	private TextView mTvContent;

	@Override
	public void onFindViewById() {
		mTvContent = findViewById(R.id.tv_content);
	}

	@Override
	public void onSetUpView() {
		// The tip is the same for every message, so nothing here depends on mMessage.
		mTvContent.setText(ImHelper.getNotSupportTip());
	}
}
