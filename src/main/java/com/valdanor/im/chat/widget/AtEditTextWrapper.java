package com.valdanor.im.chat.widget;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valdanor.im.sdk.model.contact.Contact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtEditTextWrapper {

    private final EditText mEtMessage;
    private boolean mShouldDelAt;
    private int mShouldDelAtBegin;
    private int mShouldDelAtEnd;
    private final Map<String, String> mAtUidAndNameMap = new HashMap<>();
    private final Listener mListener;


    public AtEditTextWrapper(EditText editText, Listener listener) {
        if (editText == null || listener == null) {
            throw new NullPointerException("null parameter");
        }
        mEtMessage = editText;
        mListener = listener;
        init();
    }

    public interface Listener {
        void onInsertAtChar(EditText editText);

        void afterInsertAtUser(EditText editText, Map<String, String> atUidAndNameMap);
    }

    public void appendText(String text) {
        appendText(text, true);
    }
    public void appendText(String text, boolean focus) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mEtMessage.getText().insert(mEtMessage.getSelectionStart(), text);
        mEtMessage.setSelection(mEtMessage.getText().length());
        mEtMessage.setCursorVisible(true);
        if (focus) {
            mEtMessage.requestFocus();
        }
    }
    public void insertAtUser(List<Contact> users) {
        if (users != null && !users.isEmpty()) {
            for (Contact u : users) {
                insertAtUser(u);
            }
        }
    }

    public void reset() {
        mShouldDelAt = false;
        mShouldDelAtBegin = 0;
        mShouldDelAtEnd = 0;
        mAtUidAndNameMap.clear();
        mEtMessage.setText("");
    }

    public void insertAtUser(Contact user) {
        if (user == null) {
            return;
        }
        int curPos = mEtMessage.getSelectionStart();
        if (curPos > 0 && mEtMessage.getText().toString().substring(curPos - 1, curPos).endsWith("@")) {
            mEtMessage.getText().delete(curPos - 1, curPos);
        }
        SpannableString span = AtHelper.getSpan(user);
        Editable editable = mEtMessage.getText();
        editable.insert(mEtMessage.getSelectionStart(), span);
        editable.insert(mEtMessage.getSelectionStart(), " ");//插入空格
        mAtUidAndNameMap.put(user.getCid(), user.getName());
        mListener.afterInsertAtUser(mEtMessage, mAtUidAndNameMap);
        mEtMessage.setSelection(mEtMessage.getText().length());
        mEtMessage.setCursorVisible(true);
        mEtMessage.requestFocus();
    }

    private void init(){
        mEtMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                //输入“@”时，通知监听者弹出@的选择人列表
                if (before == 0) {
                    if (text.substring(start, start +count).endsWith("@")) {
                        mListener.onInsertAtChar(mEtMessage);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after == 0) {//删除
                    mShouldDelAt = false;
                    if (start < s.length() && s.charAt(start) == '\u0007') {//是删除的AT_END
                        for (int i = start - 1; i >= 0; i--) {
                            if (s.charAt(i) == AtHelper.AT_START.charAt(0)) {
                                mShouldDelAt = mAtUidAndNameMap.containsValue(s.subSequence(i + 1, start).toString());
                                if (mShouldDelAt) {
                                    mShouldDelAtBegin = i;
                                    mShouldDelAtEnd = start;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (mShouldDelAt) {
                    s.delete(mShouldDelAtBegin, mShouldDelAtEnd);
                }
            }
        });
    }

    public String getAtMessageRawContent() {
        return mEtMessage.getText().toString();
    }

    public List<Contact> getAtUserList() {
        return AtHelper.getAtUserList(mEtMessage);
    }

    public EditText getEditTextView() {
        return mEtMessage;
    }
}
