/*
 * An abstract base for the chat input bar. Each constructor caches the hosting Activity and the
 * input method service. It holds the ChatPrimaryMenuListener that subclasses report user actions
 * to, and declares the operations a chat screen drives on the bar: emoji and text insertion,
 * deletion, @-mentions, drafts, the ban tip, only-text mode and the face icon state. The context
 * passed in must be an Activity, or the cast in init throws a ClassCastException.
 */
package com.valdanor.im.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valdanor.im.sdk.model.contact.Contact;

import java.util.List;

import apm.file.SensitiveApiGuard;

/**
 * Chat primary menu base
 */
public abstract class ChatPrimaryMenuBase extends LinearLayout {

    protected ChatPrimaryMenuListener mListener;

    protected Activity mActivity;
    protected InputMethodManager mInputManager;

    public ChatPrimaryMenuBase(final Context context) {
        super(context);
        init(context);
    }

    public ChatPrimaryMenuBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatPrimaryMenuBase(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Requires an Activity context. Any other Context type fails this cast during
        // construction.
        mActivity = (Activity) context;
        // Obtained through SensitiveApiGuard instead of calling getSystemService on the context
        // directly, then cast to InputMethodManager.
        mInputManager = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(context,
                Context.INPUT_METHOD_SERVICE);
    }

    /**
     * @param aMenuListener 底部栏事件进行处理
     */
    public void setChatPrimaryMenuListener(final ChatPrimaryMenuListener aMenuListener) {
        // Subclasses call this listener from their input handlers, so it must be set before the
        // user interacts with the bar.
        mListener = aMenuListener;
    }

    /**
     * @param emojicon 添加表情
     */
    public abstract void appendEmojicon(CharSequence emojicon);

    public abstract AtEditTextWrapper getAtEditTextWrapper();

    public abstract void appendText(String text);

    /**
     * Removes text as a single backspace would.
     */
    public abstract void deleteText();

    public abstract void insertAtUser(List<Contact> users);

    public abstract boolean isFaceCheckedShow();

    public abstract void onExtendMenuContainerHide();

    public abstract void onExtendMenuNewChanged(boolean showNew);

    public abstract void onTextInputEvent(String input);

    public abstract void onTextReplaceEvent(String replace);

    public abstract void setDraftContent(String content);

    public abstract void setBanChatTip(String banChatTip);

    public abstract void setOnlyTextMode(boolean onlyTextMode);

    public abstract void showNormalFaceImage();


    public abstract EditText getEditText();

    /**
     * 底部栏事件接口
     */
    public interface ChatPrimaryMenuListener {
        /**
         * content is the raw text produced by the @-mention wrapper, and users are the contacts
         * mentioned in it.
         */
        void onSendBtnClicked(String content, List<Contact> users);

        void onToggleEmojiconClicked();

        void onToggleExtendClicked();

        void onEditTextClicked();

        /**
         * Carries the current text with the new focus state.
         */
        void onEditTextFocusChanged(String content, boolean hasFocus);

        void onEditTextChanged(String content);

        void onInsertAtChar();
    }
}
