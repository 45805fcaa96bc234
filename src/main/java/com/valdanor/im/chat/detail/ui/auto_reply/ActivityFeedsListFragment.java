/*
 * Shows a single page of auto-reply activities so the user can pick one. setUpView reads the
 * SelectFeedsRequest passed in the arguments, wires up the list and starts the fetch. The service
 * reply either fills ActivityFeedsListAdapter or shows the empty view. Tapping a card's select
 * control posts a SelectFeedsResult, tagged with the request id, on the default EventBus and then
 * closes the page.
 */
package com.valdanor.im.chat.detail.ui.auto_reply;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.utils.CollectionUtils;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.AutoReplyActivityInfo;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route("activity_feeds_list_page")
public class ActivityFeedsListFragment extends BaseFragment {

    private static final String TAG = "ActivityFeedsListFragment";
    private TextView mTitleTv;
    private TextView mSaveTv;
    private View mBackView;
    private RecyclerView mFeedsListRv;
    private ActivityFeedsListAdapter mAdapter;
    private View mEmptyView;
    private SelectFeedsRequest mRequest;
    private static final int PAGE_SIZE = 10;
    /**
     * This is final at 1, so only the first page of PAGE_SIZE activities is ever requested, and
     * nothing loads further pages.
     */
    private final int mPageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.chat_auto_reply_feeds_list;
    }

    @Override
    public void initView() {
        mTitleTv = findViewById(R.id.tv_title);
        mSaveTv = findViewById(R.id.tv_save_enable);
        mBackView = findViewById(R.id.ll_back);
        mBackView.setOnClickListener(v -> safetyFinish());
        mEmptyView = findViewById(R.id.ll_list_empty);
        mFeedsListRv = findViewById(R.id.rv_feeds_list);
    }

    @Override
    public boolean enableLightMode() {
        return true;
    }

    @Override
    public void setUpView() {
        mTitleTv.setText(R.string.chat_auto_reply_feeds_title);
        mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);

        // The opener must put a SelectFeedsRequest under this key. Without it the page closes at
        // once, before the adapter exists and before any fetch.
        mRequest = (SelectFeedsRequest) requireArguments().getSerializable("params_key_select_request");
        Log.i(TAG, "mRequest:%s", mRequest);
        if (mRequest == null) {
            safetyFinish();
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mFeedsListRv.setLayoutManager(layoutManager);
        mAdapter = new ActivityFeedsListAdapter(new ArrayList<>());
        mFeedsListRv.setAdapter(mAdapter);
        // Each row selection ends the page through poseResult; no separate confirmation step
        // follows it.
        mAdapter.setListener(info -> {
            poseResult(info);
        });

        getFeedsList();
    }

    private void getFeedsList() {
        ApiEventListener<List<AutoReplyActivityInfo>> listener = DoraemonTools.newCallback(new ApiEventListener<List<AutoReplyActivityInfo>>() {

            @Override
            public void onProgress(Object object, int progress) {

            }

            @Override
            public void onException(int errorCode, String errorMsg) {
                // Failures only show the message and leave the visibility of the list and the
                // empty view untouched.
                ToastUtils.showToastMessage(errorMsg);
            }

            @Override
            public void onDataReceived(List<AutoReplyActivityInfo> infoList) {
                Log.i(TAG, "getFaqList, infoList:%s", infoList);
                // A null or empty result shows the empty view in place of the list. Otherwise the
                // adapter content is replaced, not extended.
                if (CollectionUtils.isEmpty(infoList)) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mFeedsListRv.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mFeedsListRv.setVisibility(View.VISIBLE);

                    mAdapter.addList(infoList);
                }
            }
        }, ApiEventListener.class, getActivity());
        ImServices.getConvService().getActivityFeeds(mPageNum, PAGE_SIZE, listener);
    }

    private void poseResult(AutoReplyActivityInfo info) {
        // The request id lets the screen that opened this page match the posted result to its own
        // request. The page closes right after posting.
        SelectFeedsResult result = new SelectFeedsResult(mRequest.getRequestId()).setInfo(info);
        EventBus.getDefault().post(result);
        safetyFinish();
    }
}
