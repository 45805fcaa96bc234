/*
 * Creates or edits one quick-reply message inside a group. setUpView reads the group id, the group
 * name and an optional message item from the fragment arguments; with no item the page is in
 * create mode, and with an item it is in edit mode. A TextWatcher calls updateState on every
 * change, which refreshes the character count, shows either the add button or the delete/save row,
 * and disables add and save while the text is empty. Add, save and delete each close the keyboard,
 * call the conversation service, show a toast and finish after success. On failure they show the
 * server's reason and keep the page open so the user can retry.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.widget.KeyboardUtils;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.baseview.KttDialog;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;
import com.valdanor.router.annotation.Route;

/**
 * 新建或编辑快捷回复消息Fragment
 */
@Route("customer_quick_reply_manage_message_page")
public class CustomerQuickReplyManageMessageFragment extends BaseFragment {
    private static final String TAG = "CustomerQuickReplyManageMessageFragment";

    private View mBackView;
    private TextView mTitleTv;
    private TextView mEditTipTv;
    private TextView mAddTv;
    private View mDeleteUpdateView;
    private TextView mSaveTv;
    private TextView mDeleteTv;
    private TextView mStateTv;
    private EditText mMessageEt;

    /**
     * 当前所在的模块Id
     */
    private String mGroupId;
    /**
     * 当前模块名称
     */
    private String mGroupName;
    /**
     * 标记新建或编辑
     */
    private QuickReplyMessageItem mMessageItem;

    /**
     * Sends the current text as a new message in mGroupId. The add button is enabled only for
     * non-empty text, so this button never sends an empty message.
     */
    private void addMsg() {
        KeyboardUtils.closeSoftKeyboard(mMessageEt);

        ApiEventListener<Void> callback = DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_reply_group_add_success));
                delayFinish();
            }

            @Override
            public void onException(int errorCode, String reason) {
                ToastUtils.showToastMessage(reason);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, getActivity());
        ImServices.getConvService().createQuickReplyMessage(mGroupId, mMessageEt.getText().toString(), callback);
    }

    /**
     * Runs only from the confirm dialog's positive button. The dialog is dismissed on both success
     * and failure so it never stays open. It needs mMessageItem to be set, and the delete button
     * is visible only in edit mode.
     */
    private void deleteMsg(KttDialog dialog) {
        KeyboardUtils.closeSoftKeyboard(mMessageEt);

        ApiEventListener<Void> callback = DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_reply_group_delete_success));
                dialog.dismiss();
                delayFinish();
            }

            @Override
            public void onException(int errorCode, String reason) {
                dialog.dismiss();
                ToastUtils.showToastMessage(reason);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, getActivity());
        ImServices.getConvService().deleteQuickReplyMessage(mGroupId, mMessageItem.getMessageId(), callback);
    }

    /**
     * Unchanged text finishes the page without a request. Example: original "hi" and current "hi"
     * just finishes, while "hi!" sends an update.
     */
    private void editMsg() {
        if (TextUtils.equals(mMessageEt.getText().toString(), mMessageItem.getMessageContent())) {
            // 内容未修改
            safetyFinish();
            return;
        }
        KeyboardUtils.closeSoftKeyboard(mMessageEt);

        ApiEventListener<Void> callback = DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_reply_group_edit_success));
                delayFinish();
            }

            @Override
            public void onException(int errorCode, String reason) {
                ToastUtils.showToastMessage(reason);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, getActivity());
        // The update carries the group id, the message id and the whole new text.
        ImServices.getConvService().updateQuickReplyMessage(mGroupId, mMessageItem.getMessageId(), mMessageEt.getText().toString(), callback);
    }

    /**
     * Deletion waits for explicit confirmation; the dialog is passed on so deleteMsg can close it
     * when the request completes.
     */
    private void showDeleteMsgConfirmDialog() {
        String title = ResourceUtils.getString(R.string.chat_quick_reply_delete_msg);
        KttDialog dialog = new KttDialog(mContext);
        dialog.setTitleText(title);

        dialog.setPositiveButton(ResourceUtils.getString(R.string.ui_text_sure), v -> deleteMsg(dialog));
        dialog.show();
    }

    /**
     * Rebuilds the whole state from the current text each time, so earlier edits leave nothing
     * behind. The count is text.length() in UTF-16 units; for example "你好" gives 2.
     */
    private void updateState() {
        String text = mMessageEt.getText().toString();
        mStateTv.setText(ResourceUtils.getString(R.string.chat_reply_edit_msg_max_tip, text.length()));

        // The mode is decided by mMessageItem, and exactly one of the add button or the
        // delete/save row is visible.
        if (mMessageItem == null) {
            mAddTv.setVisibility(View.VISIBLE);
            mDeleteUpdateView.setVisibility(View.GONE);
        } else {
            mAddTv.setVisibility(View.GONE);
            mDeleteUpdateView.setVisibility(View.VISIBLE);
        }

        // A text of only spaces counts as non-empty, because TextUtils.isEmpty checks only for
        // null or zero length.
        mAddTv.setEnabled(!TextUtils.isEmpty(text));
        mSaveTv.setEnabled(!TextUtils.isEmpty(text));
    }

    @Override
    public void initView() {
        mTitleTv = findViewById(R.id.tv_title);
        mEditTipTv = findViewById(R.id.tv_edit_tip);
        mAddTv = findViewById(R.id.tv_add);
        mDeleteUpdateView = findViewById(R.id.ll_delete_update);
        mSaveTv = findViewById(R.id.tv_edit);
        mDeleteTv = findViewById(R.id.tv_delete);
        mStateTv = findViewById(R.id.tv_text_stat);
        mMessageEt = findViewById(R.id.et_reply_message_text);
        mBackView = findViewById(R.id.ll_back);

        mBackView.setOnClickListener(v -> {
            safetyFinish();
        });
    }

    @Override
    public void setUpView() {
        // requireArguments throws IllegalStateException when no arguments were set. These keys
        // match the ones ReplyHelper writes.
        mGroupId = requireArguments().getString("key_quick_reply_item_id");
        mGroupName = requireArguments().getString("key_quick_reply_item_name");

        mEditTipTv.setText(ResourceUtils.getString(R.string.chat_reply_edit_tip, mGroupName));
        // This must be read before the mode branch below and before updateState runs.
        mMessageItem = (QuickReplyMessageItem) requireArguments().getSerializable("key_quick_reply_message_item");
        if (mMessageItem == null) {
            mTitleTv.setText(R.string.chat_reply_add);
        } else {
            mTitleTv.setText(R.string.chat_reply_edit);
            // The text is set before the TextWatcher is added, so this does not trigger
            // updateState.
            mMessageEt.setText(mMessageItem.getMessageContent());
        }

        mMessageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateState();
            }
        });
        mAddTv.setOnClickListener(v -> addMsg());
        mSaveTv.setOnClickListener(v -> editMsg());
        mDeleteTv.setOnClickListener(v -> showDeleteMsgConfirmDialog());
        // 输入框默认获取焦点
        mMessageEt.requestFocus();

        // The watcher fires only on later changes, so this call sets the initial count, button
        // visibility and enabled state.
        updateState();
    }

    @Override
    public boolean enableLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_customer_reply_message_edit;
    }
}
