/*
 * Lets the user pick which customer roles of one role type receive messages, then saves the choice
 * through the conversation service. setUpView reads a SelectCustomerRequest from the arguments and
 * builds an empty list, and getManagerRoleList fills it by way of refreshUi. Click handlers are
 * attached only once data has arrived. Selection state lives on the CustomerRoleInfo objects held
 * by mAdapter, so the count, the select-all box and the OK step all rescan the adapter. Confirming
 * sends the chosen user numbers in setManagerRoleList, which finishes the page on success.
 */
package com.valdanor.im.chat.detail.ui.receiver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo;
import com.valdanor.router.annotation.Route;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 消息接收人选择页面
 */
@Route("message_receiver_list_page")
public class MessageReceiverListFragment extends BaseFragment {
    /**
     * Tag for this page's log lines.
     */
    private static final String TAG = "MessageReceiverListPage";

    private TextView mTitleTv;
    private View mBackView;
    private RecyclerView mListRv;
    private CheckBox mSelectAllCb;
    private TextView mOkTv;
    private TextView mRemindTipTv;
    private TextView mSelectAllTv;
    private TextView mSelectStatusTv;
    /**
     * Comes from the fragment arguments and supplies the role type for both service calls and the
     * maximum number of selected roles; when it is null the page finishes before anything loads.
     */
    private SelectCustomerRequest mRequest;
    /**
     * Holds the loaded roles; each role's selected flag is the only record of what is checked.
     */
    private MessageReceiverRoleListAdapter mAdapter;

    /**
     * Asks the service for the roles of mRequest's role type; the listener is wrapped by
     * DoraemonTools.newCallback together with the activity before being passed on.
     */
    private void getManagerRoleList() {
        ApiEventListener<List<CustomerRoleInfo>> listener = DoraemonTools.newCallback(new ApiEventListener<List<CustomerRoleInfo>>() {
            @Override
            public void onDataReceived(List<CustomerRoleInfo> infoList) {
                Log.i(TAG, "getManagerRoleList, infoList:%s", infoList);
                refreshUi(infoList);
            }

            @Override
            public void onProgress(Object extraData, int progress) {
            }

            @Override
            public void onException(int code, String reason) {
                // The list stays empty and no click handlers get attached, because refreshUi is
                // never reached.
                ToastUtils.showToastMessage(reason);
            }
        }, ApiEventListener.class, getActivity());

        ImServices.getConvService().getManagerRoleList(mRequest.getRoleType(), listener);
    }

    /**
     * A null or empty result returns early, so the select-all label, the checkbox and OK get no
     * click handlers in that case.
     */
    private void refreshUi(List<CustomerRoleInfo> roleInfoList) {
        if (CollectionUtils.isEmpty(roleInfoList)) {
            return;
        }

        // addList also presets each role's selected flag from isGranted, so roles that already
        // receive messages start checked.
        mAdapter.addList(roleInfoList);
        updateStatusText();
        // Handlers are attached here rather than in setUpView so they only ever act on a loaded
        // list.
        setListener();
    }

    /**
     * Sets every role to the same state; the limit is not consulted here, which is why OK checks
     * it again.
     */
    private void selectAll(boolean checked) {
        mAdapter.selectAll(checked);
        updateStatusText();
    }

    private void setListener() {
        // The click has already toggled the box, so isChecked is the state the user just chose.
        mSelectAllCb.setOnClickListener((view) -> selectAll(mSelectAllCb.isChecked()));

        mSelectAllTv.setOnClickListener((view) -> {
            // The label has no state of its own, so it flips the box by hand and then applies the
            // new value.
            mSelectAllCb.setChecked(!mSelectAllCb.isChecked());
            selectAll(mSelectAllCb.isChecked());
        });

        // Refuses to check one more role once the count equals the limit; unchecking is always
        // allowed. Example: with limit 100 and 100 selected, tapping an unchecked role shows the
        // overflow toast and leaves the selection at 100.
        mAdapter.setListener((data) -> {
            boolean newSelected = !data.getSelected();
            if (mAdapter.getSelectList().size() == mRequest.getLimit() && newSelected) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.ui_text_select_count_overflow_tip, mRequest.getLimit()));
                // The tapped CheckBox has already flipped on screen, so a redraw is needed to show
                // the unchanged model state again.
                mAdapter.notifyDataSetChanged();
                return;
            }

            data.setSelected(newSelected);
            mAdapter.notifyDataSetChanged();
            updateStatusText();
        });

        mOkTv.setOnClickListener((view) -> {
            List<CustomerRoleInfo> roleList = mAdapter.getSelectList();

            // Catches an empty selection and also an oversized one, which select-all can produce;
            // for example, 120 roles all selected with a limit of 100 is rejected here.
            if (CollectionUtils.isEmpty(roleList) || roleList.size() > mRequest.getLimit()) {
                ToastUtils.showToastById(R.string.chat_customer_setting_select_role_overflow);
                return;
            }

            setManagerRoleList(roleList);
        });
    }

    /**
     * Sends only the user numbers, in adapter order; a success toast is followed by delayFinish,
     * and a failure shows the service's reason while the page stays open.
     */
    private void setManagerRoleList(List<CustomerRoleInfo> roleList) {
        List<String> userNoList = new ArrayList<>();
        for (CustomerRoleInfo info : roleList) {
            userNoList.add(info.getUserNo());
        }

        ApiEventListener<Void> listener = DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                ToastUtils.showToastById(R.string.chat_update_success);
                delayFinish();
            }

            @Override
            public void onProgress(Object extraData, int progress) {
            }

            @Override
            public void onException(int code, String reason) {
                ToastUtils.showToastMessage(reason);
            }
        }, ApiEventListener.class, getActivity());

        ImServices.getConvService().setManagerRoleList(mRequest.getRoleType(), userNoList, listener);
    }

    /**
     * Recounts the selection from the adapter each time, so it stays correct whichever control
     * changed it.
     */
    private void updateStatusText() {
        int selectCount = mAdapter.getSelectList().size();
        mSelectStatusTv.setText(getStatusText(selectCount));
        boolean hasSelectAll = mAdapter.hasSelectAll();
        // setChecked does not fire the box's OnClickListener, so syncing it here does not call
        // selectAll again.
        mSelectAllCb.setChecked(hasSelectAll);
    }

    /**
     * Only looks up the views; setUpView relies on these fields being set.
     */
    @Override
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mBackView = findViewById(R.id.ll_back);
        mBackView.setOnClickListener(v -> safetyFinish());
        mListRv = (RecyclerView) findViewById(R.id.rv_role_list);
        mSelectAllCb = (CheckBox) findViewById(R.id.cb_select_all);
        mSelectAllTv = (TextView) findViewById(R.id.tv_all);
        mRemindTipTv = (TextView) findViewById(R.id.tv_remind_tip);
        mSelectStatusTv = (TextView) findViewById(R.id.tv_select_count);
        mOkTv = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    public void setUpView() {
        mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);

        // requireArguments throws when the fragment has no arguments; the key matches the one the
        // settings page uses with Router.
        Bundle bundle = requireArguments();
        SelectCustomerRequest request = (SelectCustomerRequest) bundle.getSerializable("params_key_select_request");
        mRequest = request;
        // Returning here leaves mAdapter null and skips the load, so the list never appears.
        if (mRequest == null) {
            safetyFinish();
            return;
        }

        mTitleTv.setText(mRequest.getTitle());
        mRemindTipTv.setText(mRequest.getRemindTip());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mListRv.setLayoutManager(layoutManager);
        // Starts empty; getManagerRoleList supplies the rows.
        mAdapter = new MessageReceiverRoleListAdapter(new ArrayList<>());
        mListRv.setAdapter(mAdapter);

        getManagerRoleList();
    }

    /**
     * Puts the selected count into the count string resource.
     */
    private String getStatusText(int selectCount) {
        return ResourceUtils.getString(R.string.ui_text_select_count, selectCount);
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

    @Override
    public int getLayoutId() {
        return R.layout.chat_message_receiver_list;
    }
}
