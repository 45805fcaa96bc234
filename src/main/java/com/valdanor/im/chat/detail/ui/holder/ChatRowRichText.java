/*
 * Renders a rich-text chat message as a vertical stack of item views, one for each template in the
 * message body. onFindViewById must run before onSetUpView, because onSetUpView fills mRichLayout.
 * Each bind clears the container before adding items, so a recycled row never keeps items from the
 * previous message. A template that is neither text nor a menu item adds nothing to the stack.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.ChatKttRichTextMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.sdk.pdd_main.submsg.KttRichTextMessage;

import java.util.List;

public class ChatRowRichText extends ChatRow {

	private static final String TAG = "ChatRowRichText";
	private static final int MAX_LINES = 3;

	/**
	 * Only RECEIVE picks the incoming layout; every other direction gets the send layout.
	 */
	public static int getLayoutId(@NonNull Direct direct) {
		return direct == Direct.RECEIVE ? R.layout.chat_row_recv_rich_text : R.layout.chat_row_send_rich_text;
	}

	LinearLayout mRichLayout;
	ChatKttRichTextMessage mChatTextMessage;

	public ChatRowRichText(@NonNull View itemView) {
		super(itemView);
	}

	private void addTemplate(LinearLayout parentLayout, KttRichTextMessage.KttRichTextInfo.Template template) {
		TextView textView = null;
		View itemView = null;
		if (template.isText()) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_row_rich_text_item_text, null);
			textView = itemView.findViewById(R.id.tv_rich_text);
		} else if (template.isMenuItem()) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_row_rich_text_item_menu, null);
			textView = itemView.findViewById(R.id.tv_rich_text);
		}

		// textView stays null when the template is neither text nor a menu item.
		if (textView != null) {
			textView.setText(template.text);
			// Clicks on template items are intentionally consumed without action
			textView.setOnClickListener(v -> {
			});
		}

		// An unrecognised template leaves itemView null and is skipped, so it takes up no space in
		// the list.
		if (itemView != null) {
			parentLayout.addView(itemView);
		}
	}

	@Override
	public void onSetUpView() {
		// The cast assumes this holder is only bound to ChatKttRichTextMessage; any other message
		// type throws ClassCastException here.
		mChatTextMessage = (ChatKttRichTextMessage) mMessage;
		mContentLayout.setVisibility(View.VISIBLE);
		// Empty content is only logged, because the rows come from the parsed template list, not
		// from getContent.
		if (TextUtils.isEmpty(mMessage.getContent())) {
			ChatLog.e(TAG, "content is EMPTY!!!");
		}
		// Clearing first stops a recycled row from stacking new items under the previous message's
		// items.
		mRichLayout.removeAllViews();
		List<KttRichTextMessage.KttRichTextInfo.Template> templates = mChatTextMessage.getKttRichTextBody().getInfo().getTemplateList();
		for (int i = 0; i < templates.size(); i++) {
			addTemplate(mRichLayout, templates.get(i));
		}
	}

	@Override
	public void onFindViewById() {
		mRichLayout = findViewById(R.id.ll_rich_text_item_view);
	}
}
