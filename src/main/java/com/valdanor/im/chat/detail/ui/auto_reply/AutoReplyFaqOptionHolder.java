/*
 * Shows one FAQ row with its question, answer and selection checkbox, and wires three actions to
 * it. Tapping the checkbox or the area around it hands the item to invokeListener; the holder does
 * not change the selected flag itself. The edit controls open the page routed as
 * auto_reply_manage_faq_page with the item attached. The delete controls ask for confirmation,
 * call deleteHostFaq on the conversation service, and on success show a toast and call
 * mOnClickListener with null.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.baseview.KttDialog;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;
import com.valdanor.router.Router;

public class AutoReplyFaqOptionHolder extends BaseViewHolder<KttFaqInfo> {
    private static final String TAG = "AutoReplyFaqOptionHolder";
    private View mSelectView;
    private CheckBox mSelectCb;
    private TextView mQuestionTv;
    private TextView mAnswerTv;

    private TextView mEditTv;
    private View mEditView;
    private TextView mDeleteTv;
    private View mDeleteView;

    public AutoReplyFaqOptionHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        mSelectView = findViewById(R.id.rl_select_faq);
        mSelectCb = findViewById(R.id.cb_select_faq);
        mQuestionTv = findViewById(R.id.tv_question);
        mAnswerTv = findViewById(R.id.tv_answer);

        mEditTv = findViewById(R.id.tv_faq_edit);
        mEditView = findViewById(R.id.v_faq_edit);
        mDeleteTv = findViewById(R.id.tv_faq_delete);
        mDeleteView = findViewById(R.id.v_faq_delete);
    }

    @Override
    public void bindData(KttFaqInfo faqInfo) {
        mQuestionTv.setText(faqInfo.getQuestion());
        mAnswerTv.setText(faqInfo.getAnswer());
        // The checked state is read from the item on every bind, and this holder never writes the
        // checkbox state back into the item.
        mSelectCb.setChecked(faqInfo.getSelected());

        // Listeners are set again on every bind so that a recycled holder acts on the item it now
        // shows, not on one captured earlier.
        mSelectCb.setOnClickListener(v -> invokeListener(faqInfo));
        mSelectView.setOnClickListener(v -> invokeListener(faqInfo));


        mEditTv.setOnClickListener(v -> editFaq(faqInfo));
        mEditView.setOnClickListener(v -> editFaq(faqInfo));

        mDeleteTv.setOnClickListener(v -> deleteFaq(faqInfo));
        mDeleteView.setOnClickListener(v -> deleteFaq(faqInfo));

    }

    private void deleteFaq(KttFaqInfo aFaqInfo) {
        String message = ResourceUtils.getString(R.string.chat_auto_reply_faq_delete_msg);
        KttDialog dialog = new KttDialog(mContext);
        dialog.setTitleText(message);
        dialog.setPositiveButton(ResourceUtils.getString(R.string.ui_text_sure), (view) -> {
            ApiEventListener lister = new ApiEventListener() {
                @Override
                public void onDataReceived(Object data) {
                    ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_reply_group_delete_success));
                    // After a successful delete, the listener is called with a null view to tell
                    // the list owner that the row is gone. The guard skips the call when no
                    // listener was set.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(null);
                    }
                }

                @Override
                public void onException(int code, String reason) {

                }

                @Override
                public void onProgress(Object o, int progress) {

                }
            };
            ImServices.getConvService().deleteHostFaq(aFaqInfo.getFaqId(), lister);
        });
        dialog.show();
    }

    private void editFaq(KttFaqInfo aFaqInfo) {
        // Clearing the remove flag makes the edit page label its delete button as cancel. Its
        // removeFaq then closes the page without posting a removal event.
        aFaqInfo.setRequestRemove(false);
        Router.build("auto_reply_manage_faq_page")
                .with("key_auto_reply_faq_item", aFaqInfo)
                .go(mItemView.getContext());
    }
}
