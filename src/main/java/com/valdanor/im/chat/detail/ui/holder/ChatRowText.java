/*
 * Binds a plain text message. It highlights links and @-mentions in the body, can prefix an
 * auto-reply hint, and, when the message quotes another one, fills a reply preview whose sub-view
 * depends on the quoted body type. onFindViewById must run first, because onSetUpView and its
 * helpers use the views it looks up. The bubble goes to full width while a quote is present and
 * wraps its content otherwise. processHighlight builds the mention table for
 * SpanUtils.highlightUrl and passes jumpProfileByUid as the callback for taps on a mention.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.ChatMessageFactory;
import com.valdanor.im.chatapi.model.message.ChatTextMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.sdk.model.msg_body.ImageBody;
import com.valdanor.im.sdk.model.msg_body.BralaRioBody;
import com.valdanor.im.sdk.model.msg_body.KttCenterCardBody;
import com.valdanor.im.sdk.model.msg_body.MergeBody;
import com.valdanor.im.sdk.model.msg_body.MsgBody;
import com.valdanor.im.sdk.model.msg_body.TextBody;
import com.valdanor.im.uikit.event.AtReadStateInfo;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.im.uikit.widget.span.SpanUtils;
import com.valdanor.pinduoduo.glide.GlideUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatRowText extends ChatRow {
	private static final String TAG = "ChatRowText";
	private static final int MAX_LINES = 3;

	public static int getLayoutId(@NonNull Direct direct) {
		return direct == Direct.RECEIVE ? R.layout.chat_row_recv_text : R.layout.chat_row_send_text;
	}

	TextView mTvContent;
	View mReplyView;
	ChatTextMessage mChatTextMessage;

	//回复图片
	View mReplyMediaInfoView;
	ImageView mReplyImageView, mReplyPlayerView;
	TextView mReplyVideoDurationTv;

	//回复文件
	View mReplyFileInfoView;
	ImageView mReplyFileIconView;
	TextView mReplyFileNameTv;

	TextView mReplyNameTv, mReplyContentTv;

	public ChatRowText(@NonNull View itemView) {
		super(itemView);
	}

	@Override
	public void onFindViewById() {
		mTvContent = findViewById(R.id.tv_content);
		mReplyView = findViewById(R.id.ll_reply_view);

		mReplyMediaInfoView = findViewById(R.id.ll_media_info);
		mReplyImageView = mReplyMediaInfoView.findViewById(R.id.iv_image);
		mReplyPlayerView = mReplyMediaInfoView.findViewById(R.id.iv_video_player);
		mReplyVideoDurationTv = mReplyMediaInfoView.findViewById(R.id.tv_video_duration);

		mReplyFileInfoView = findViewById(R.id.ll_file_info);
		mReplyFileIconView = findViewById(R.id.iv_file_icon);
		mReplyFileNameTv = findViewById(R.id.tv_file_name);
		mReplyNameTv = findViewById(R.id.tv_reply_name);
		mReplyContentTv = findViewById(R.id.tv_reply_content);
	}

	@Override
	public boolean interceptBubbleLongClick() {
		return true;
	}

	@Override
	public void onSetUpView() {
		mChatTextMessage = (ChatTextMessage) mMessage;
		mContentLayout.setVisibility(View.VISIBLE);
		String text = mMessage.getContent();
		if (TextUtils.isEmpty(text)) {
			ChatLog.e(TAG, "content is EMPTY!!!");
		}
		// This sets mTvContent's text, so it must come before the insert below, which edits that
		// text in place.
		processHighlight(text);
		if (mChatTextMessage.getTextBody().isKttAutoReplyCard()) {
			String autoReplyContent = ResourceUtils.getString(R.string.chat_ktt_auto_reply_card_summary);
			Spannable hintSpannable = new SpannableString(autoReplyContent);
			// The span covers the whole hint, 0 to its length. EXCLUSIVE_EXCLUSIVE keeps it from
			// spreading onto the message text that follows.
			hintSpannable.setSpan(new ForegroundColorSpan(0xFF1996F2),
														0, autoReplyContent.length(),
														Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Inserting at index 0 puts the hint before the highlighted message text.
			mTvContent.getEditableText().insert(0, hintSpannable);
		}

		// 长按
		mTvContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				invokeLongClick(view);
				return true;
			}
		});

		if (mChatTextMessage.getTextBody() != null
						&& mChatTextMessage.getTextBody().getQuoteMsg() != null) {
			mReplyView.setVisibility(View.VISIBLE);
			// A quote widens the bubble to match its parent so the preview has room.
			adjustLayoutParams(true);
			Message quoteMsg = mChatTextMessage.getTextBody().getQuoteMsg();

			String name = "";
			if (quoteMsg.getFrom() != null) {
				// The name stays empty when the quoted message has no sender.
				name = ResourceUtils.getString(R.string.chat_detail_reply_name, quoteMsg.getFrom().getName());
			}
			mReplyNameTv.setText(name);
			MsgBody quoteMsgBody = quoteMsg.getBody();
			// Text and merged messages both use the text preview, with a merged message's summary
			// standing in for its text. Empty content hides the whole reply view.
			if (quoteMsgBody instanceof TextBody || quoteMsgBody instanceof MergeBody) {
				showReplyContentView(0);
				String content = "";
				if (quoteMsgBody instanceof TextBody) {
					content = ((TextBody)quoteMsgBody).getText();
				} else if (quoteMsgBody instanceof MergeBody) {
					content = ((MergeBody)quoteMsgBody).getSummary();
				}
				if (TextUtils.isEmpty(content)) {
					mReplyView.setVisibility(View.GONE);
				} else {
					mReplyView.setVisibility(View.VISIBLE);
					mReplyContentTv.setText(content);
				}
			} else if (quoteMsgBody instanceof ImageBody) {
				showReplyContentView(1);
				ImageBody imageBody = (ImageBody) quoteMsgBody;
				if (imageBody.isVideo()) {
					mReplyPlayerView.setVisibility(View.VISIBLE);
					int duration = imageBody.getDuration();
					// For example, 125 gives minute 2 and second 5, which %02d shows as "2:05".
					int minute = duration/60;
					int second = duration%60;
					String videoDuration = String.format("%d:%02d", minute, second);
					mReplyVideoDurationTv.setText(videoDuration);
				} else {
					mReplyPlayerView.setVisibility(View.GONE);
					// Clearing the duration stops a recycled row from showing an earlier video's
					// length.
					mReplyVideoDurationTv.setText("");
				}
				mReplyImageView.setVisibility(View.VISIBLE);
				Log.d(TAG, "imageBody:%s", imageBody);
				// Loading goes through the uikit GlideUtils; the imported GlideUtils supplies only
				// the HALF_SCREEN CDN parameter.
				com.valdanor.im.uikit.utils.GlideUtils.loadDefault(mActivity, imageBody.getThumbnail(), mReplyImageView, GlideUtils.ImageCDNParams.HALF_SCREEN);
			} else if (quoteMsgBody instanceof BralaRioBody) {
				mReplyView.setVisibility(View.VISIBLE);
				// This card type reuses the media preview to show its cover image, without the
				// player icon.
				showReplyContentView(1);
				BralaRioBody cardbody = (BralaRioBody) quoteMsgBody;
				String imageUrl = cardbody.getCoverImg();
				mReplyPlayerView.setVisibility(View.GONE);
				mReplyImageView.setVisibility(View.VISIBLE);
				com.valdanor.im.uikit.utils.GlideUtils.loadDefault(mActivity, imageUrl, mReplyImageView);
			} else if (quoteMsgBody instanceof KttCenterCardBody) {
				// -1 matches no branch in showReplyContentView, so every content sub-view stays
				// hidden and only the name shows.
				showReplyContentView(-1);
			} else if (quoteMsgBody instanceof  MergeBody) {
			} else if (quoteMsgBody instanceof FileBody) {
				showReplyContentView(2);
				FileBody fileBody = (FileBody) quoteMsgBody;
				String name1 = fileBody.getFileName();
				mReplyFileNameTv.setText(name1);
				com.valdanor.im.uikit.utils.GlideUtils.loadDefault(mActivity, fileBody.getIconUrl(), mReplyFileIconView);
			}

			// A tap re-parses the quoted SDK message into a chat model and passes it to onSeeMore.
			mReplyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSeeMore(ChatMessageFactory.parseMessage(quoteMsg));
				}
			});
		} else {
			// Without a quote, the bubble goes back to wrapping its content.
			mReplyView.setVisibility(View.GONE);
			adjustLayoutParams(false);
		}
	}

	/**
	 * Builds an insertion-ordered map from mention text to contact id, with the at-all tip mapped
	 * to "*". It then configures an AtReadStateInfo and lets SpanUtils style links and mentions in
	 * mTvContent.
	 */
	private void processHighlight(String text) {
		List<String> readAtedUids = new ArrayList<>();
		List<String> hideBubbleUids = new ArrayList<>();
		List<Contact> atUidList = mMessage.getBody().getAtContacts();
		LinkedHashMap<String, String> atTextUidTable = new LinkedHashMap<>();
		if (!CollectionUtils.isEmpty(atUidList)) {
			for (int i = 0; i < atUidList.size(); i++) {
				Contact contact = atUidList.get(i);
				if (contact != null) {
					// Adding the list index makes each key unique. Two contacts named Ann at
					// positions 0 and 2 get separate entries, and a null contact still uses up its
					// index.
					atTextUidTable.put(contact.getName() + SpanUtils.SEPARATE + i, contact.getCid());
				}
			}
		}
		if (mMessage.getBody().isAtAll()) {
			String tip = ResourceUtils.getString(R.string.chat_at_all_tip);
			// "*" is the marker that jumpProfileByUid ignores.
			atTextUidTable.put(tip, "*");
		}
		boolean isAtSelf = mMessage.hasAt();
		View.OnLongClickListener onLongClickListener = view -> {
			mChatRowListener.onItemLongClick(view, mMessage);
			return true;
		};
		View.OnClickListener mOnClickListener = v -> {
			mChatRowListener.onItemClick(mMessage);
		};
		AtReadStateInfo atReadStateInfo = new AtReadStateInfo();
		String self = ImClient.getUid(mMessage.getSessionId());
		boolean isSend = isMsgSender();
		// The at-all mention is never clickable.
		atReadStateInfo.setCanClickAtAll(false);
		atReadStateInfo.setListener(this::jumpProfileByUid);
		// Only a message with mentions that this user sent gets the read-state lists, both empty
		// here, and a hidden config. Otherwise only the self uid is set.
		if (mMessage.hasAt() && isSend) {
			atReadStateInfo.setSelfUid(self);
			atReadStateInfo.setReadAtedUids(readAtedUids);
			atReadStateInfo.setHideBubbleUids(hideBubbleUids);
			atReadStateInfo.setConfigVisible(false);
		} else {
			atReadStateInfo.setSelfUid(self);
		}
		// Odd newline characters are normalised before spans are placed on the text.
		text = AndTools.replaceUnknownNewLineChar(text);

		SpanUtils.highlightUrl(mTvContent, text,
				R.color.chat_detail_url, onLongClickListener, isAtSelf, mOnClickListener, atTextUidTable, atReadStateInfo);
	}

	public void jumpProfileByUid(String uid) {
		// The case-insensitive "*" match drops taps on the at-all mention.
		if ("*".equalsIgnoreCase(uid)) {
			return ;
		}
		jumpAtContact(uid);
	}

	private void jumpAtContact(String uid) {
	}

	/**
	 * 0 shows the text preview, 1 the media preview and 2 the file preview; any other value shows
	 * none. Hiding all three first makes sure only one is ever visible, even on a recycled row.
	 */
	private void showReplyContentView(int type) {
		mReplyMediaInfoView.setVisibility(View.GONE);
		mReplyFileInfoView.setVisibility(View.GONE);
		mReplyContentTv.setVisibility(View.GONE);
		if (type == 0) {
			mReplyContentTv.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			mReplyMediaInfoView.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			mReplyFileInfoView.setVisibility(View.VISIBLE);
		}
	}

	private void adjustLayoutParams(boolean isReplyLayout) {
		// The cast requires the bubble's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBubbleLayout.getLayoutParams();
		if (isReplyLayout) {
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else {
			layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		// Setting the params again is what makes the view re-lay out with the new width.
		mBubbleLayout.setLayoutParams(layoutParams);
	}
}
