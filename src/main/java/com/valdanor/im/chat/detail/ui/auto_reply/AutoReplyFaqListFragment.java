/*
 * Lets the user pick FAQs, up to a limit, from the host's list and hands the choice back to the
 * opener. setUpView reads the SelectFaqRequest from the arguments and wires up
 * AutoReplyManagerFaqAdapter. Every onResume refetches the list, and refreshUi reloads the adapter
 * together with the ids held in the request. Taps toggle selection within the request's limit and
 * write the selected ids back into the request. Both the back control and the save text post a
 * SelectFaqResult on EventBus and close the page.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.KttFaqInfo;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route("auto_reply_faq_list_page")
public class AutoReplyFaqListFragment extends BaseFragment {

    private static final String TAG = "AutoReplyFaqListFragment";
    private TextView mTitleTv;
    private TextView mSaveTv;
    private View mBackView;
    private TextView mEmptyTipTv;
    private Button mNewItemBtn;
    private RecyclerView mFaqListRv;
    private AutoReplyManagerFaqAdapter mAdapter;
    private View mEmptyLayout;
    private SelectFaqRequest mSelectFaqRequest;
    private View mFaqListLayout;

    @Override
    public int getLayoutId() {
        return R.layout.chat_auto_reply_faq_list;
    }

    @Override
    public void initView() {
        mTitleTv = findViewById(R.id.tv_title);
        mSaveTv = findViewById(R.id.tv_save_enable);
        mBackView = findViewById(R.id.ll_back);
        // Back does not discard the choice; it posts the current selection exactly as save does.
        mBackView.setOnClickListener(v -> poseResult());

        mEmptyLayout = findViewById(R.id.ll_empty_result);
        mEmptyTipTv = mEmptyLayout.findViewById(R.id.tv_empty_tip);
        mNewItemBtn = mEmptyLayout.findViewById(R.id.btn_new_item);

        mFaqListRv = findViewById(R.id.rv_faq_list);
        mFaqListLayout = findViewById(R.id.rl_faq_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume picks up FAQs added on the management page once the user
        // returns here.
        getFaqList();
    }

    @Override
    public void setUpView() {
        mTitleTv.setText(R.string.chat_auto_reply_faq_title);
        mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);

        mEmptyTipTv.setText(R.string.chat_auto_reply_empty_faq_tip);
        mNewItemBtn.setText(R.string.chat_auto_reply_new_faq_tip);

        mSelectFaqRequest = (SelectFaqRequest) requireArguments().getSerializable("params_key_selected_faq_request");
        Log.i(TAG, "mSelectFaqRequest:%s", mSelectFaqRequest);
        if (mSelectFaqRequest == null) {
            safetyFinish();
            return;
        }
        mNewItemBtn.setOnClickListener(v -> {
            // Stores the current selection in the request before leaving, so the reload on return
            // passes those ids back to the adapter.
            mSelectFaqRequest.setFaqIds(mAdapter.getSelectedIdList());
            Router.build("auto_reply_manage_faq_page").go(getActivity());
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mFaqListRv.setLayoutManager(layoutManager);
        mAdapter = new AutoReplyManagerFaqAdapter(new ArrayList<>());
        mFaqListRv.setAdapter(mAdapter);
        mAdapter.setListener(info -> {
            // A null item from the adapter means reload the list, not a selection tap.
            if (info != null) {
                int selectedSize = mAdapter.getSelectedList().size();
                boolean selected = !info.getSelected();
                // Only adding is capped. With a limit of 3 and three already selected, tapping an
                // unselected row shows the overflow toast, while tapping a selected row still
                // clears it.
                if (selectedSize >= mSelectFaqRequest.getLimit() && selected) {
                    ToastUtils.showToastMessage(ResourceUtils.getString(R.string.chat_auto_reply_add_faq_overflow_tip, mSelectFaqRequest.getLimit()));
                } else {
                    info.setSelected(selected);
                    mSelectFaqRequest.setFaqIds(mAdapter.getSelectedIdList());
                    updateSaveTv(mAdapter.getSelectedList().size());
                }
                // Redraws in both branches, so the tapped row shows its current flag whether or
                // not it changed.
                mAdapter.notifyDataSetChanged();
            } else {
                getFaqList();
            }
        });
        mSaveTv.setOnClickListener(v -> poseResult());
    }

    private void poseResult() {
        // Carries the adapter's selected items, not just their ids, plus the request id the opener
        // uses to match the result.
        SelectFaqResult result = new SelectFaqResult(mAdapter.getSelectedList(), mSelectFaqRequest.getRequestId());
        EventBus.getDefault().post(result);
        safetyFinish();
    }

    private void getFaqList() {
        ApiEventListener<List<KttFaqInfo>> listener = DoraemonTools.newCallback(new ApiEventListener<List<KttFaqInfo>>() {

            @Override
            public void onProgress(Object object, int progress) {

            }

            @Override
            public void onException(int errorCode, String errorMsg) {
                Log.i(TAG, "getFaqList, errorCode:%s, errorMsg:%s", errorCode, errorMsg);
                ToastUtils.showToastMessage(errorMsg);
            }

            @Override
            public void onDataReceived(List<KttFaqInfo> infoList) {
                Log.i(TAG, "getFaqList, infoList:%s", infoList);
                refreshUi(infoList);
            }
        }, ApiEventListener.class, getActivity());

        ImServices.getConvService().getHostFaqList(listener);
    }

    private void refreshUi(List<KttFaqInfo> infoList) {
        if (CollectionUtils2.isEmpty(infoList)) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mFaqListLayout.setVisibility(View.GONE);
            // Even with nothing to show, the adapter is reset and the count is recomputed, so the
            // save text never keeps a stale number.
            mAdapter.refresh(new ArrayList<>(), mSelectFaqRequest.getFaqIds());
            updateSaveTv(mAdapter.getSelectedIdList().size());
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mFaqListLayout.setVisibility(View.VISIBLE);

            mAdapter.refresh(infoList, mSelectFaqRequest.getFaqIds());
            updateSaveTv(mAdapter.getSelectedIdList().size());
        }
    }

    private void updateSaveTv(int selectedCount) {
        // Save stays enabled at every count, including zero, so an empty selection can be posted.
        mSaveTv.setEnabled(true);
        mSaveTv.setText(ResourceUtils.getString(R.string.chat_auto_reply_select_faq_tip, selectedCount));
    }
}
