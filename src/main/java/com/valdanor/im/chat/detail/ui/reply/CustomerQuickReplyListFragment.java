/*
 * Hosts a two-pane quick-reply screen: the left list shows groups, and the right list shows the
 * messages of the selected group. Each onResume reloads the groups from the conversation service.
 * The result drops the recently-used group, keeps the previous selection if its group id is still
 * present or else falls back to the first group, refreshes the left adapter, and then pushes that
 * group's messages to the right. Tapping a group re-marks the selection, and tapping a message
 * opens the editor for the current group.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.lifecycle.viewmodel.CreationExtras;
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
import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复-列表页
 */
@Route("customer_quick_reply_list_page")
public class CustomerQuickReplyListFragment extends BaseFragment {
    private static final String TAG = "CustomerQuickReplyListFragment";

    public static final String RECENT_USED = "最近使用";

    private View mBackView;
    private TextView mTitleTv;

    private RecyclerView mLeftRecyclerView;
    private LinearLayoutManager mLeftLayoutManager;
    private ReplyLeftAdapter mLeftAdapter;

    private RecyclerView mRightRecyclerView;
    private LinearLayoutManager mRightLayoutManager;
    private ReplyRightAdapter mRightAdapter;

    /**
     * Null before the first non-empty load, or when every loaded group was filtered out; otherwise
     * it refers to an object from the latest list.
     */
    private QuickReplyItem mCurrentItem;

    private List<QuickReplyItem> filterRecentUsedAndSetCurrentItem(List<QuickReplyItem> dataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        List<QuickReplyItem> result = new ArrayList<>();
        // The old selection is held in a local variable and the field is cleared, so after the
        // loop the field is set only if the same id reappeared. Example: previous "g2", new list
        // [RECENT_USED, g1, g2] gives [g1, g2] with g2 selected; without g2, g1 is selected.
        QuickReplyItem previousItem = mCurrentItem;
        mCurrentItem = null;
        for (QuickReplyItem item : dataList) {
            if (TextUtils.equals(item.getGroupName(), RECENT_USED)) {
                continue;
            }

            // 处理之前已选的分组
            if (previousItem != null) {
                if (TextUtils.equals(item.getGroupId(), previousItem.getGroupId())) {
                    // Swapping in the new object lets the right pane show the reloaded messages. A
                    // selected group missing from the new list is no longer selected.
                    mCurrentItem = item;
                }
            }

            result.add(item);
        }

        // 默认选第一个
        if (mCurrentItem == null && result.size() > 0) {
            mCurrentItem = result.get(0);
        }

        return result;
    }

    private void getQuickReplyList() {
        ApiEventListener<KttQuickReplyInfo> listener = DoraemonTools.newCallback(new ApiEventListener<KttQuickReplyInfo>() {
            @Override
            public void onDataReceived(KttQuickReplyInfo result) {

                Log.i(TAG, "getQuickReplyList, info:%s", result);

                // A null or empty result returns early, so the groups and selection already on
                // screen stay unchanged.
                if (result == null || CollectionUtils2.isEmpty(result.getQuickReplyList())) {
                    return;
                }

                List<QuickReplyItem> list = result.getQuickReplyList();
                list = filterRecentUsedAndSetCurrentItem(list);
                // The filtered list and the selection are passed together, so the highlighted row
                // matches mCurrentItem.
                mLeftAdapter.refresh(list, mCurrentItem);

                // If every group was filtered out, mCurrentItem is null here, and selectLeftItem
                // then skips the right-pane refresh.
                selectLeftItem(mCurrentItem);
            }

            @Override
            public void onException(int code, String reason) {

            }

            @Override
            public void onProgress(Object data, int progress) {

            }

        }, ApiEventListener.class, getActivity());

        ImServices.getConvService().getQuickReplyList(listener);
    }

    private void selectLeftItem(@NonNull QuickReplyItem item) {
        mCurrentItem = item;
        if (mCurrentItem != null) {
            mRightAdapter.refresh(mCurrentItem.getQuickReplyMessageList());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_customer_reply_list;
    }

    @Override
    public void initView() {
        mLeftRecyclerView = (RecyclerView) findViewById(R.id.rv_left_list);
        mRightRecyclerView = (RecyclerView) findViewById(R.id.rv_right_list);
        mTitleTv = (TextView) findViewById(R.id.tv_title);

        mBackView = findViewById(R.id.ll_back);
        mBackView.setOnClickListener(view -> {
            safetyFinish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the message editor shows the current
        // groups and messages.
        getQuickReplyList();
    }

    @Override
    public void setUpView() {
        mTitleTv.setText(R.string.reply_entity_title);

        // 左侧分组列表
        mLeftLayoutManager = new LinearLayoutManager(getActivity());
        mLeftRecyclerView.setLayoutManager(mLeftLayoutManager);

        mLeftAdapter = new ReplyLeftAdapter(new ArrayList<>());
        mLeftRecyclerView.setAdapter(mLeftAdapter);
        mLeftAdapter.setListener(item -> {
            // 修改选中状态
            List<QuickReplyItem> oldList = new ArrayList<>(mLeftAdapter.getData());
            mLeftAdapter.refresh(oldList, item);

            selectLeftItem(item);
        });

        // 右侧内容列表
        mRightLayoutManager = new LinearLayoutManager(getActivity());
        mRightRecyclerView.setLayoutManager(mRightLayoutManager);

        mRightAdapter = new ReplyRightAdapter(new ArrayList<>());
        mRightRecyclerView.setAdapter(mRightAdapter);
        mRightAdapter.setListener(item -> {
            // 点击消息，跳转到 快捷回复-内容编辑页
            if (mCurrentItem == null) {
                Log.e(TAG, "mRightAdapter, mCurrentItem == null");
                return;
            }

            ReplyHelper.navToManageMessagePage(mContext, mCurrentItem.getGroupId(), mCurrentItem.getGroupName(), item);
        });
    }

    @Override
    public boolean enableLightMode() {
        return true;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
