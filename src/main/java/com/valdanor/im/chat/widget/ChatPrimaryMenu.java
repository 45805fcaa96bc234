/*
 * The chat input bar: an EditText with @-mention tracking, a face (emoji) toggle, a "more" button,
 * and a send button that takes the place of "more" once the text is not blank. Taps, focus changes
 * and text changes are forwarded to mListener from the base class. That listener must be set
 * before the user interacts, because these handlers call it without a null check. A TextWatcher
 * deletes a whole bracketed emoji token on a single backspace and shows a toast when the text
 * reaches mMaxLength. setEnabled swaps the input and buttons for a ban tip.
 */
package com.valdanor.im.chat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.uikit.utils.EmojiUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * Chat primary menu implement
 */
public class ChatPrimaryMenu extends ChatPrimaryMenuBase implements View.OnClickListener {

    private static final String TAG = "ChatPrimaryMenu";

    /**
     * Wraps mEtInput to track @-mentions. The send handler reads the raw content and the mentioned
     * users from it, then resets it.
     */
    AtEditTextWrapper mAtEditTextWrapper;

    private EditText mEtInput;

    private RelativeLayout mRlReply;
    private RelativeLayout mRlMore;
    private View mOperationLayout;
    private TextView mBanChatTv;

    private View mBtnSend;
    private RelativeLayout mRlFaceLayout;
    private ImageView mIvFaceNormal;
    private ImageView mIvFaceChecked;

    private View mViewMoreNew;

    /**
     * Set in beforeTextChanged when a deletion ends on an emoji's closing bracket, and consumed in
     * afterTextChanged together with mDelEmojiBegin and mDelAtEnd.
     */
    private boolean mShouldDelEmoji;
    private int mDelEmojiBegin;
    private int mDelAtEnd;

    /**
     * When true, empty input shows a disabled send button instead of the "more" button. See
     * onEditTextChanged.
     */
    boolean mOnlyTextMode = false;

    public ChatPrimaryMenu(Context context) {
        super(context);
        init(context, null);
    }

    public ChatPrimaryMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The length at which afterTextChanged shows a toast. This class shows the toast but does not
     * trim the text itself.
     */
    private final int mMaxLength = 2000;

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.chat_widget_chat_primary_menu, this);
        mEtInput = findViewById(R.id.et_input);
        mBanChatTv = findViewById(R.id.tv_ban_chat);
        mRlReply = findViewById(R.id.rl_reply);
        mOperationLayout = findViewById(R.id.ll_operation);
        mBtnSend = findViewById(R.id.btn_send);
        mIvFaceNormal = findViewById(R.id.iv_face_normal);
        mIvFaceChecked = findViewById(R.id.iv_face_checked);
        mRlFaceLayout = findViewById(R.id.rl_face);
        mRlMore = findViewById(R.id.rl_more);
        mViewMoreNew = findViewById(R.id.view_more_new);

        mBtnSend.setOnClickListener(this);
        mRlReply.setOnClickListener(this);
        mRlMore.setOnClickListener(this);
        mRlFaceLayout.setOnClickListener(this);
        mEtInput.setOnClickListener(this);
        mEtInput.clearFocus();

        mEtInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(final View v, final boolean hasFocus) {
                mListener.onEditTextFocusChanged(mEtInput.getText().toString(), hasFocus);
            }
        });

        mEtInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Send and "more" visibility is updated before the listener hears about the new
                // text.
                onEditTextChanged();
                mListener.onEditTextChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // delete the whole emoji when backspace tapped
                if (after == 0) {
                    // Cleared on every deletion, so a stale emoji range is never applied to a
                    // later edit.
                    mShouldDelEmoji = false;
                    // For example, with "hi[smile]" and a backspace after the last character,
                    // start is 8 (the ']'). The scan walks back to the '[' at 2 and checks
                    // "[smile]" with EmojiUtils.containsValue. If it matches, it records begin 2
                    // and end 8. The scan passes over '[' characters that do not form a known
                    // emoji and continues until one matches or index 0 is reached.
                    if (start < s.length() && s.charAt(start) == ']') {
                        for (int i = start - 1; i >= 0; i--) {
                            if (s.charAt(i) == '[') {
                                mShouldDelEmoji = EmojiUtils.containsValue(context, s.subSequence(i, start + 1).toString());
                                if (mShouldDelEmoji) {
                                    mDelEmojiBegin = i;
                                    mDelAtEnd = start;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (mShouldDelEmoji) {
                    // The ']' has already been removed by the key press, so deleting the range 2
                    // to 8 in the example removes "[smile" and leaves "hi". This delete re-enters
                    // the watcher, and that nested beforeTextChanged clears mShouldDelEmoji, so
                    // the removal is not repeated.
                    s.delete(mDelEmojiBegin, mDelAtEnd);
                }

                // The toast fires only when the length equals mMaxLength exactly.
                if (s != null && s.toString().length() == mMaxLength) {
                    ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_reply_floor_max_length, mMaxLength));
                }
            }
        });

        mAtEditTextWrapper = new AtEditTextWrapper(mEtInput, new AtEditTextWrapper.Listener() {
            @Override
            public void onInsertAtChar(EditText editText) {
                // Typing '@' is forwarded so the screen can offer a contact picker.
                mListener.onInsertAtChar();
            }

            @Override
            public void afterInsertAtUser(EditText editText, Map<String, String> atMap) {

            }
        });

        mRlReply.setVisibility(View.GONE);

    }

    private void showSelectedFaceImage() {
        mIvFaceNormal.setVisibility(View.GONE);
        mIvFaceChecked.setVisibility(View.VISIBLE);
    }

    @Override
    public void appendEmojicon(final CharSequence emoji) {
        int start = mEtInput.getSelectionStart();
        // Inserts at the caret rather than appending at the end.
        mEtInput.getText().insert(start, emoji);
        mEtInput.setActivated(true);
        mEtInput.setPressed(true);
    }

    @Override
    public AtEditTextWrapper getAtEditTextWrapper() {
        return mAtEditTextWrapper;
    }

    @Override
    public void appendText(String text) {
        mAtEditTextWrapper.appendText(text);
    }

    @Override
    public void deleteText() {
        // Sends a backspace key event, so the emoji-deleting watcher treats it like a key press.
        mEtInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void insertAtUser(List<Contact> users) {
        mAtEditTextWrapper.insertAtUser(users);
    }

    @Override
    public boolean isFaceCheckedShow() {
        return mIvFaceChecked.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onExtendMenuNewChanged(boolean showNew) {
        if (mViewMoreNew != null) {
            mViewMoreNew.setVisibility(showNew ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTextInputEvent(String input) {
        mEtInput.append(input);
    }

    @Override
    public void onTextReplaceEvent(String replace) {
        // Replaces all text and then moves the caret to the end. With an empty replacement no
        // selection call is made.
        mEtInput.setText(replace);
        if (!TextUtils.isEmpty(replace)) {
            mEtInput.setSelection(replace.length());
        }
    }

    @Override
    public void setDraftContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Goes through the wrapper so mention handling applies to the draft. Empty drafts are
            // ignored.
            mAtEditTextWrapper.appendText(content);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mBtnSend.setEnabled(enabled);
        mRlMore.setEnabled(enabled);
        mRlFaceLayout.setEnabled(enabled);
        // When disabled, the input and operation row are hidden and the ban text from
        // setBanChatTip is shown in their place.
        if (enabled) {
            mBanChatTv.setVisibility(View.GONE);
            mEtInput.setVisibility(View.VISIBLE);
            mOperationLayout.setVisibility(View.VISIBLE);
        } else {
            mBanChatTv.setVisibility(View.VISIBLE);
            mEtInput.setVisibility(View.GONE);
            mOperationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnlyTextMode(boolean isOnlyTextMode) {
        mOnlyTextMode = isOnlyTextMode;
        // Re-evaluated at once so the send button reflects the new mode without waiting for a text
        // change.
        onEditTextChanged();
    }

    @Override
    public void showNormalFaceImage() {
        ChatLog.i(TAG, "showNormalFaceImage");
        mIvFaceNormal.setVisibility(View.VISIBLE);
        mIvFaceChecked.setVisibility(View.GONE);
    }

    @Override
    public void setBanChatTip(String banChatTip) {
        mBanChatTv.setText(banChatTip);
    }

    public void showReplyImage(boolean show) {
        int visi = show ? View.VISIBLE : View.GONE;
        mRlReply.setVisibility(visi);
        mRlReply.setVisibility(View.GONE);
    }

    @Override
    public void onExtendMenuContainerHide() {
        showNormalFaceImage();
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        ChatLog.i(TAG, "onClick");
        if (id == R.id.btn_send) {
            // Content and the mention list are collected before mAtEditTextWrapper.reset() runs,
            // then passed to the listener.
            String content = mAtEditTextWrapper.getAtMessageRawContent();
            List<Contact> users = mAtEditTextWrapper.getAtUserList();
            mAtEditTextWrapper.reset();
            mListener.onSendBtnClicked(content, users);
        } else if (id == R.id.rl_more) {
            // Opening the extend menu drops focus and restores the normal face icon.
            mEtInput.clearFocus();
            showNormalFaceImage();
            mListener.onToggleExtendClicked();
        } else if (id == R.id.et_input) {
            ChatLog.i(TAG, "onClick, et_input");
            mListener.onEditTextClicked();
            showNormalFaceImage();
            mEtInput.requestFocus();
        } else if (id == R.id.rl_face) {
            // The face icon flips between normal and checked on each tap. The listener decides
            // what panel to show.
            mEtInput.clearFocus();
            toggleFaceImage();
            mListener.onToggleEmojiconClicked();
        }
    }

    /**
     * Whitespace-only text counts as empty. For example, "  " shows "more" (or a disabled send
     * button in only-text mode), while "a" shows an enabled send button.
     */
    public void onEditTextChanged() {
        if (!TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
            showSendMenu(true, true);
        } else {
            // use no enable style & send menu when only text mode
            if (mOnlyTextMode) {
                showSendMenu(true, false);
            } else {
                showSendMenu(false, true);
            }
        }
    }

    /**
     * When show is true, send replaces "more"; otherwise "more" returns. enabled only affects the
     * send button.
     */
    public void showSendMenu(boolean show, boolean enabled) {
        mRlMore.setVisibility(show ? View.GONE : View.VISIBLE);
        mBtnSend.setVisibility(show ? View.VISIBLE : View.GONE);
        mBtnSend.setEnabled(enabled);
    }

    public void toggleFaceImage() {
        if (mIvFaceNormal.getVisibility() == View.VISIBLE) {
            showSelectedFaceImage();
        } else {
            showNormalFaceImage();
        }
    }

    public EditText getEditText() {
        return mEtInput;
    }
}
