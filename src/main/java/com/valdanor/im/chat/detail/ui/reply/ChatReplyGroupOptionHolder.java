/*
 * Provides the edit and delete actions for one existing quick-reply group row. Deleting is refused
 * with an informational dialog while the group still holds messages; otherwise a confirmation
 * dialog leads to a delete request by group id. Editing opens a text dialog prefilled with the
 * current name and sends a rename request only when the new text is non-empty and differs from
 * that name. Each successful request shows a toast, then calls the holder's click listener with
 * null so the owner can reload; each failure shows the service's message.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.baseview.KttDialog;
import com.valdanor.kuaituantuan.baseview.KttTipsDialog;
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialog;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.QuickReplyItem;

public class ChatReplyGroupOptionHolder extends BaseViewHolder<QuickReplyItem> {
    private static final String TAG = "ChatReplyGroupOptionHolder";
    // 最大长度
    private static final int MAX_LENGTH = 8;

    private TextView mNameTv;

    private TextView mEditTv;
    private View mEditView;

    private TextView mDeleteTv;
    private View mDeleteView;

    public ChatReplyGroupOptionHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void deleteGroup(QuickReplyItem item) {
        // A group that still holds messages, for example two, gets only the warning dialog, and
        // the method returns without sending any request.
        if (!CollectionUtils2.isEmpty(item.getQuickReplyMessageList())) {
            KttTipsDialog dialog = new KttTipsDialog(mContext);
            dialog.setNoteText(ResourceUtils.getString(R.string.dialog_btn_know));
            dialog.setTitleText(ResourceUtils.getString(R.string.chat_reply_group_delete_warn_tip));
            dialog.show();

            return;
        }

        // The group name is passed as a format argument, so the confirmation text names the group
        // that is about to be removed.
        String title = ResourceUtils.getString(R.string.chat_reply_group_delete_conform_tip, item.getGroupName());
        KttDialog dialog = new KttDialog(mContext);
        dialog.setTitleText(title);

        dialog.setPositiveButton(ResourceUtils.getString(R.string.ui_text_sure), view -> {
            ApiEventListener listener = new ApiEventListener() {
                @Override
                public void onDataReceived(Object t) {
                    ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_reply_group_delete_success));

                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(null);
                    }
                }

                @Override
                public void onException(int code, String msg) {
                    ToastUtils.showToastMessage(msg);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            };

            // The request is keyed by group id, so the displayed name plays no part in choosing
            // which group is removed.
            ImServices.getConvService().deleteQuickReplyGroup(item.getGroupId(), listener);
        });

        dialog.show();

    }

    private void editGroup(QuickReplyItem item) {
        EditInfoDialog dialog = new EditInfoDialog(mContext, item.getGroupName());
        dialog.setDialogTitle(ResourceUtils.getString(R.string.chat_reply_group_edit_tip)).setMaxLength(MAX_LENGTH)
                .setConfirm(ResourceUtils.getString(R.string.ui_text_sure), newText -> {
                    // The unchanged-name check runs before the empty check, so a group whose
                    // current name is "" and is confirmed as "" closes the dialog instead of
                    // showing the empty-name warning.
                    if (TextUtils.equals(newText, item.getGroupName())) {
                        dialog.dismiss();
                        return;
                    }

                    // The empty-name message is reused from the add-group flow, and the dialog
                    // stays open so the user can fix the text.
                    if (TextUtils.isEmpty(newText)) {
                        ToastUtils.showToastById(R.string.chat_reply_group_add_tip_empty);
                        return;
                    }

                    ApiEventListener listener = new ApiEventListener() {
                        @Override
                        public void onDataReceived(Object t) {
                            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_reply_group_edit_success));

                            if (mOnClickListener != null) {
                                mOnClickListener.onClick(null);
                            }

                            // The dialog is dismissed only on success, so after a failure the
                            // edited text is still there for a retry.
                            dialog.dismiss();
                        }

                        @Override
                        public void onException(int code, String msg) {
                            ToastUtils.showToastMessage(msg);
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }
                    };

                    ImServices.getConvService().updateQuickReplyGroup(item.getGroupId(), newText, listener);
                });

        dialog.show();
    }

    @Override
    public void initViews() {
        mNameTv = (TextView) findViewById(R.id.tv_reply_group_title);

        mEditTv = (TextView) findViewById(R.id.tv_reply_group_edit);
        mEditView = findViewById(R.id.v_reply_group_edit);

        mDeleteTv = (TextView) findViewById(R.id.tv_reply_group_delete);
        mDeleteView = findViewById(R.id.v_reply_group_delete);
    }

    @Override
    public void bindData(QuickReplyItem data) {
        mNameTv.setText(data.getGroupName());

        // 编辑分组
        mEditTv.setOnClickListener(view -> editGroup(data));
        // Each bind replaces both pairs of listeners with lambdas that capture the current item,
        // so a recycled row edits or deletes the group it now shows.
        mEditView.setOnClickListener(view -> editGroup(data));

        // 删除分组
        mDeleteTv.setOnClickListener(view -> deleteGroup(data));
        mDeleteView.setOnClickListener(view -> deleteGroup(data));

    }
}
