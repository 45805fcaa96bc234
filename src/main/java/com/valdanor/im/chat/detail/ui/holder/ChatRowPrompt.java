package com.valdanor.im.chat.detail.ui.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.helper.ChatRevokeHandler;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chat.utils.ChatSpanUtils;
import com.valdanor.im.chatapi.model.message.PromptMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.im.sdk.model.msg_body.TextBody;
import com.valdanor.im.sdk.network_model.PromptStructure;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a system prompt row whose text may contain clickable spans built from prompt structures,
 * plus an optional re-edit control for revoked text. onSetUpView caches the message and calls
 * refreshUi, which builds the highlighted text and decides whether re-edit is visible. Span clicks
 * route through handlePromptSpanClick.
 */
public class ChatRowPrompt extends ChatRow{

    PromptMessage mPromptMessage;

    TextView mTvContent;

    /**
     * Ignored when the activity is gone or finishing. Only UID structures have a handler, and
     * every other type does nothing.
     */
    @NotNull
    private void handlePromptSpanClick(PromptStructure promptStructure) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        switch (promptStructure.getType()) {
            case UID:
                onClickUidSpan(promptStructure, mActivity);
                break;
            default:
                break;
        }
    }

    private void onClickUidSpan(PromptStructure promptStructure, Context context) {
        // Creates a callback through DoraemonTools tied to mActivity. It logs exceptions with
        // their code and reason, and ignores received data and progress.
        ApiEventListener listener = DoraemonTools.newCallback(new ApiEventListener<User>() {
            @Override
            public void onException(int code, String reason) {
                ChatLog.printException("ChatRow", code, reason);
            }

            @Override
            public void onDataReceived(User user) {
            }

            @Override
            public void onProgress(Object progress, int percent) {
            }
        }, ApiEventListener.class, mActivity);
    }

    @Override
    public void onFindViewById() {
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void onSetUpView() {
        mPromptMessage = (PromptMessage) mMessage;
        refreshUi();
    }

    public void refreshUi() {
        SpannableString ss = ChatSpanUtils.highlight(mPromptMessage.getStructures(),
                R.color.chat_detail_prompt_link, this::handlePromptSpanClick);
        ChatLog.d("ChatRow", "refreshUi, text:" + ss);
        // When highlighting yields no text, the plain prompt body text is shown instead.
        if (TextUtils.isEmpty(ss)) {
            mTvContent.setText(mPromptMessage.getPromptBody().getTextContent());
        } else {
            mTvContent.setText(ss);
        }
        // LinkMovementMethod is needed for the spans' click handlers to receive taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        boolean canShowReedit = ChatRevokeHandler.canShowReedit(mPromptMessage);
        TextBody textBody = mPromptMessage.getPromptBody().getOriginBody();
        // Re-edit shows only when the revoke handler allows it and the original text body exists
        // with non-empty text.
        boolean hasText = canShowReedit && textBody != null && !TextUtils.isEmpty(textBody.getText());
        mRevokeEditTv.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    public ChatRowPrompt(@NonNull View view) {
        super(view);
    }

    /**
     * The same layout is used for both directions.
     */
    public static int getLayoutId(@NonNull Direct direct) {
        return R.layout.chat_row_prompt;
    }

}
