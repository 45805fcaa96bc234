/*
 * A full-height bottom sheet that lists quick replies in two tiers: a horizontal strip of groups
 * above and a vertical list of the selected group's messages below. onCreate binds the views, sets
 * up both lists and fetches the groups, and the first group left after filtering becomes selected.
 * Tapping a group marks it as selected and swaps the lower list to its messages. Tapping a message
 * sends it back in a Bundle through the ResultCallback with code 2022 and closes the sheet. The
 * settings view opens the quick-reply list page, and a tap on the outside view dismisses.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.kuaituantuan.baseview.RecyclerItemClickListener;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.kuaituantuan.data.service.KttQuickReplyInfo;
import com.valdanor.kuaituantuan.data.service.QuickReplyItem;
import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;
import com.valdanor.router.Router;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复弹窗
 */
public class QuickReplyDialog extends SafeBottomSheetDialog {
    private static final String TAG = "QuickReplyDialog";

    private final Activity mActivity;
    private View mSettingView;
    private RecyclerView mAboveRecyclerView;
    private RecyclerView mBelowRecyclerView;

    private View mOutsideView;

    private ReplyAboveAdapter mAboveAdapter;
    private ReplyBelowAdapter mBelowAdapter;

    private final ResultCallback<Bundle> mResultCallback;

    /**
     * Makes the sheet container transparent and full height, so the layout's own outside view
     * covers the area above the content.
     */
    public QuickReplyDialog(@NonNull Activity context, ResultCallback<Bundle> resultCallback) {
        super(context);
        this.mActivity = context;
        setContentView(R.layout.chat_customer_float_reply_list_dialog);

        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(R.color.transparent);
        ViewGroup.LayoutParams lp = bottomSheet.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(lp);

        // The sheet opens expanded and cannot be dragged, so it closes only by cancel, an outside
        // tap or a message choice.
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(bottomSheet).setDraggable(false);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mResultCallback = resultCallback;
    }

    /**
     * Unlike the management page, this keeps the "最近使用" group when it has messages and drops it
     * only when its message list is null or empty. Example: [最近使用 with 0 messages, A] becomes [A],
     * while [最近使用 with 3 messages, A] keeps both.
     */
    private List<QuickReplyItem> filterEmptyRecentUsed(List<QuickReplyItem> items) {
        List<QuickReplyItem> result = new ArrayList<>();
        if (items == null) {
            items = new ArrayList<>();
        }
        for (QuickReplyItem item : items) {
            if (TextUtils.equals(item.getGroupName(), "最近使用")
                    && CollectionUtils2.isEmpty(item.getQuickReplyMessageList())) {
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
                if (info == null || CollectionUtils2.isEmpty(info.getQuickReplyList())) {
                    return;
                }
                List<QuickReplyItem> items = info.getQuickReplyList();
                List<QuickReplyItem> newList = filterEmptyRecentUsed(items);
                // If only an empty recent group came back, the filter leaves nothing and get(0)
                // would throw, so return here.
                if (newList.isEmpty()) {
                    return;
                }
                // The first group is selected in the strip and its messages fill the lower list,
                // which keeps the two lists in step.
                mAboveAdapter.refresh(newList, newList.get(0));
                // 更新下面列表
                QuickReplyItem headerItem = newList.get(0);
                selectAboveItem(headerItem);
            }

            @Override
            public void onException(int errorCode, String reason) {
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, mActivity);
        ImServices.getConvService().getQuickReplyList(callback);
    }

    private void initView() {
        mSettingView = findViewById(R.id.fl_setting);
        mOutsideView = findViewById(R.id.v_outside_layout);
        mAboveRecyclerView = findViewById(R.id.rv_above_list);
        mBelowRecyclerView = findViewById(R.id.rv_below_list);
    }

    private void setupView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mAboveRecyclerView.setLayoutManager(layoutManager);
        mAboveAdapter = new ReplyAboveAdapter(new ArrayList<>());
        mAboveRecyclerView.setAdapter(mAboveAdapter);
        mAboveRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, mAboveRecyclerView, new RecyclerItemClickListener.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                QuickReplyItem item = mAboveAdapter.getItem(position);
                // The copy is needed because refresh clears mData before adding the new items;
                // passing getData() itself would clear that same list and leave the strip empty.
                List<QuickReplyItem> newData = new ArrayList<>(mAboveAdapter.getData());
                mAboveAdapter.refresh(newData, item);

                selectAboveItem(item);
            }
        }, RecyclerView.HORIZONTAL));

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mActivity);
        mBelowRecyclerView.setLayoutManager(layoutManager2);
        mBelowAdapter = new ReplyBelowAdapter(new ArrayList<>());
        mBelowRecyclerView.setAdapter(mBelowAdapter);
        mBelowAdapter.setListener(data -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_quick_reply_message_item", data);
            // The message goes under the same key the edit page uses; the caller receives it with
            // code 2022, and then the sheet closes.
            mResultCallback.onResult(2022, bundle);
            dismiss();
        });

        mSettingView.setOnClickListener(v -> {
            Router.build("customer_quick_reply_list_page")
                    .go(mActivity);
        });

        mOutsideView.setOnClickListener(v -> dismiss());
        // The fetch starts only after both adapters exist, because its callback uses both of them.
        getQuickReplyList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setupView, which uses the views it finds.
        initView();
        setupView();
    }

    /**
     * A null message list becomes an empty list inside ReplyBelowAdapter.refresh.
     */
    private void selectAboveItem(@NonNull QuickReplyItem quickReplyItem) {
        mBelowAdapter.refresh(quickReplyItem.getQuickReplyMessageList());
    }
}
