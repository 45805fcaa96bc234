/*
 * Screen for creating or editing a single FAQ, opened through the router with an optional
 * KttFaqInfo under key_auto_reply_faq_item. setUpView reads that argument and picks the mode: with
 * no item it shows the add button, and with one it fills both fields and shows the delete and save
 * row. Text watchers keep the character-count labels current as the user types. After checkInput
 * passes, saving calls createHostFaq or updateHostFaq, shows a toast and calls delayFinish; edits
 * and removals are also posted on the default EventBus as UpdateFaqResult. setUpView uses the
 * views found in initView, so initView must run first.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;
import com.valdanor.router.annotation.Route;

import org.greenrobot.eventbus.EventBus;

@Route("auto_reply_manage_faq_page")
public class AutoReplyManageFaqFragment extends BaseFragment {
    private static final String TAG = "AutoReplyManageFaqFragment";
    private View mBackView;
    private TextView mTitleTv;
    private TextView mDeleteTv;


    private TextView mAddTv;



    private View mDeleteUpdateView;
    private TextView mSaveTv;


    private EditText mQuestionEt;
    private EditText mAnswerEt;
    private TextView mQuestionStateTv;
    private TextView mAnswerStateTv;
    /**
     * Null in create mode; in edit mode it holds the routed item, and editFaq writes the new text
     * into it.
     */
    private KttFaqInfo mKttFaqInfo;
    private TextView mEditTipTv;
    /**
     * Sends the new question and answer only when both are filled. On failure the server's reason
     * is shown as a toast and delayFinish is not called, so the screen stays open.
     */
    private void addFaq() {
        if (!checkInput()) {
            return;
        }

        ApiEventListener<Void> addListener = DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_reply_group_add_success));
                delayFinish();
            }

            @Override
            public void onException(int code, String reason) {
                ToastUtils.showToastMessage(reason);
            }

            @Override
            public void onProgress(Object o, int progress) {

            }
        }, ApiEventListener.class, this.getActivity());
        ImServices.getConvService().createHostFaq(mQuestionEt.getText().toString(), mAnswerEt.getText().toString(), addListener);
    }

    /**
     * Checks the question first, so when both fields are empty only the question hint is shown as
     * a toast.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(mQuestionEt.getText().toString())) {
            ToastUtils.showToastById(R.string.chat_auto_reply_faq_question_hint);
            return false;
        }

        if (TextUtils.isEmpty(mAnswerEt.getText().toString())) {
            ToastUtils.showToastById(R.string.chat_auto_reply_faq_answer_hint);
            return false;
        }
        return true;
    }

    @Override
    public void initView() {
        mTitleTv = findViewById(R.id.tv_title);
        mAddTv = findViewById(R.id.tv_save_enable);


        mDeleteUpdateView = findViewById(R.id.ll_delete_update);
        mSaveTv = findViewById(R.id.tv_edit);
        mDeleteTv = findViewById(R.id.tv_delete);

        mQuestionStateTv = findViewById(R.id.tv_question_stat);
        mAnswerStateTv = findViewById(R.id.tv_answer_stat);

        mQuestionEt = findViewById(R.id.et_question_text);
        mAnswerEt = findViewById(R.id.et_answer_text);

        mBackView = findViewById(R.id.ll_back);
        mBackView.setOnClickListener(v -> safetyFinish());
    }

    private void editFaq() {
        if (!checkInput()) {
            return;
        }

        String question = mQuestionEt.getText().toString();
        String answer = mAnswerEt.getText().toString();
        // The new text goes into the item before the request, so the UpdateFaqResult posted on
        // success carries it.
        mKttFaqInfo.setQuestion(question);
        mKttFaqInfo.setAnswer(answer);
        ApiEventListener<Void> updateListener = DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_reply_group_edit_success));
                EventBus.getDefault().post(new UpdateFaqResult(false, mKttFaqInfo));
                delayFinish();
            }

            @Override
            public void onException(int code, String reason) {
                ToastUtils.showToastMessage(reason);
            }

            @Override
            public void onProgress(Object o, int progress) {

            }
        }, ApiEventListener.class, getActivity());

        ImServices.getConvService().updateHostFaq(mKttFaqInfo.getFaqId(), question, answer, updateListener);
    }

    /**
     * Posts UpdateFaqResult with true only when the item carries the remove request; otherwise the
     * tap only calls delayFinish.
     */
    private void removeFaq() {
        if (mKttFaqInfo.getRequestRemove()) {
            EventBus.getDefault().post(new UpdateFaqResult(true, mKttFaqInfo));
        }
        delayFinish();
    }

    /**
     * The mode alone decides the buttons: with no item only the add button is visible, and with an
     * item only the delete and save row is visible.
     */
    private void updateActionState(String s) {
        if (mKttFaqInfo == null) {
            mAddTv.setVisibility(View.VISIBLE);
            mDeleteUpdateView.setVisibility(View.GONE);
        } else {
            mAddTv.setVisibility(View.GONE);
            mDeleteUpdateView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setUpView() {
        // A missing entry gives null and puts the screen in create mode; requireArguments throws
        // if the fragment was given no bundle at all.
        mKttFaqInfo = (KttFaqInfo) requireArguments().getSerializable("key_auto_reply_faq_item");
        if (mKttFaqInfo == null) {
            mTitleTv.setText(R.string.chat_auto_reply_new_faq_tip);
        } else {
            mTitleTv.setText(R.string.chat_auto_reply_update_faq_tip);
            mQuestionEt.setText(mKttFaqInfo.getQuestion());
            mAnswerEt.setText(mKttFaqInfo.getAnswer());
            // The delete button's label follows the remove request flag: the remove text when it
            // is set, and the cancel text otherwise.
            if (mKttFaqInfo.getRequestRemove()) {
                mDeleteTv.setText(R.string.chat_auto_reply_faq_remove);
            } else {
                mDeleteTv.setText(R.string.ui_text_cancel);
            }
        }

        mQuestionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateQuestionState();
            }
        });

        mAnswerEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateAnswerState();
            }
        });

        mAddTv.setOnClickListener(v -> addFaq());
        mSaveTv.setOnClickListener(v -> editFaq());
        mDeleteTv.setOnClickListener(v -> removeFaq());

        // Runs once after setup so that the count labels and button visibility are correct before
        // any typing.
        updateQuestionState();
        updateAnswerState();
    }

    private void updateAnswerState() {
        String text = mAnswerEt.getText().toString();
        // The label is filled with the current length; with 12 characters typed, 12 is passed into
        // the format string.
        mAnswerStateTv.setText(ResourceUtils.getString(R.string.chat_auto_reply_faq_answer_max_tip, text.length()));
        updateActionState(text);
    }

    private void updateQuestionState() {
        String text = mQuestionEt.getText().toString();
        mQuestionStateTv.setText(ResourceUtils.getString(R.string.chat_auto_reply_faq_question_max_tip, text.length()));
        updateActionState(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_auto_reply_manage_faq;
    }

    @Override
    public boolean enableLightMode() {
        return true;
    }

}
