/*
 * Shows the quick-reply groups for management: it fetches the full group list from the
 * conversation service, removes the group named "最近使用" and shows the rest in a vertical list
 * through ReplyManagerGroupAdapter. initView binds the title, list and back button, and setUpView
 * then builds the adapter and starts the first fetch. setUpView reads views that initView assigns,
 * so initView has to run first. When the adapter's listener reports an item, the whole list is
 * fetched again. Errors and empty responses leave the list unchanged.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.kuaituantuan.data.service.KttQuickReplyInfo;
import com.valdanor.kuaituantuan.data.service.QuickReplyItem;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理分组Fragment
 */
@Route("customer_quick_reply_manage_group_page")
public class CustomerQuickReplyManageGroupFragment extends BaseFragment {
    private static final String TAG = "CustomerQuickReplyManageGroupFragment";

    private TextView mTitleTv;
    private View mBackView;
    private RecyclerView mRecyclerView;
    private ReplyManagerGroupAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;


    /**
     * Returns a new list without the "最近使用" group and leaves the input unmodified; a null input
     * gives an empty list. Example: groups [最近使用, A, B] become [A, B].
     */
    private List<QuickReplyItem> filterRecentUsed(List<QuickReplyItem> items) {
        List<QuickReplyItem> result = new ArrayList<>();
        if (items == null) {
            items = new ArrayList<>();
        }
        for (QuickReplyItem item : items) {
            if (TextUtils.equals(item.getGroupName(), "最近使用")) {
                // 过滤掉最近使用
                continue;
            }
            result.add(item);
        }

        return result;
    }

    private void getQuickReplyList() {
        ApiEventListener<KttQuickReplyInfo> callback = DoraemonTools.newCallback(new ApiEventListener<KttQuickReplyInfo>() {
            @Override
            public void onDataReceived(KttQuickReplyInfo info) {
                Log.i(TAG, "getQuickReplyList, info:%s", info);
                // A null info or an empty list returns early, so the adapter keeps what it showed
                // before rather than being cleared; onException is also a no-op.
                if (info == null || CollectionUtils2.isEmpty(info.getQuickReplyList())) {
                    return;
                }
                List<QuickReplyItem> items = info.getQuickReplyList();
                // mAdapter is created in setUpView, so this method must not be called before
                // setUpView has run.
                mAdapter.refresh(filterRecentUsed(items));
            }

            @Override
            public void onException(int errorCode, String reason) {
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, getActivity());
        ImServices.getConvService().getQuickReplyList(callback);
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_group_list);
        mTitleTv = findViewById(R.id.tv_title);
        mBackView = findViewById(R.id.ll_back);
        mBackView.setOnClickListener(v -> {
            this.safetyFinish();
        });
    }

    @Override
    public void setUpView() {
        mTitleTv.setText(R.string.chat_reply_group_manage_title);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list stays empty until the first fetch returns.
        mAdapter = new ReplyManagerGroupAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // Any item event from the adapter reloads every group from the service instead of patching
        // a single row.
        mAdapter.setListener((QuickReplyItem data) -> getQuickReplyList());

        getQuickReplyList();
    }

    @Override
    public boolean enableLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_customer_reply_manage_group;
    }
}
