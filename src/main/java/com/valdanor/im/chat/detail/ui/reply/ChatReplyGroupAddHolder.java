/*
 * Opens a text dialog for naming a new quick-reply group, then asks the conversation service to
 * create that group. On success it shows a toast, notifies the holder's click listener so the
 * owner can react, and closes the dialog. On failure the service's message is shown as a toast and
 * the dialog stays open, so the typed name is kept for another try.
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
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialog;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;

public class ChatReplyGroupAddHolder extends BaseViewHolder<Void> {
    private static final String TAG = "ChatReplyGroupAddHolder";
    // 最大长度
    private static final int MAX_LENGTH = 8;

    private TextView mAddTv;
    private View mAddView;

    public ChatReplyGroupAddHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void addGroup() {
        EditInfoDialog dialog = new EditInfoDialog(mContext, "");
        dialog.setHint(ResourceUtils.getString(R.string.chat_reply_group_add_tip_hint))
                .setDialogTitle(ResourceUtils.getString(R.string.chat_reply_group_add_tip)).setMaxLength(MAX_LENGTH)
                .setConfirm(ResourceUtils.getString(R.string.ui_text_sure), newText -> {
                    // Null or zero-length input returns before any request is made, and the dialog
                    // stays open for correction.
                    if (TextUtils.isEmpty(newText)) {
                        ToastUtils.showToastById(R.string.chat_reply_group_add_tip_empty);
                        return;
                    }

                    ApiEventListener listener = new ApiEventListener() {
                        @Override
                        public void onDataReceived(Object t) {
                            ToastUtils.showToastMessage(
                                    ResourceUtils.getString(R.string.chat_reply_group_add_success));

                            // The holder's data type is Void, so null is the only possible
                            // argument; the call serves only as a signal that the groups changed.
                            if (mOnClickListener != null) {
                                mOnClickListener.onClick(null);
                            }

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

                    ImServices.getConvService().createQuickReplyGroup(newText, listener);
                });

        dialog.show();
    }

    @Override
    public void initViews() {
        mAddTv = (TextView) findViewById(R.id.tv_reply_group_add);
        mAddView = findViewById(R.id.v_reply_group_add);
    }

    @Override
    public void bindData(Void data) {
        // 新增分组
        mAddTv.setOnClickListener(view -> addGroup());
        // The label and its companion view open the same dialog, so a tap on either one works.
        mAddView.setOnClickListener(view -> addGroup());
    }
}
