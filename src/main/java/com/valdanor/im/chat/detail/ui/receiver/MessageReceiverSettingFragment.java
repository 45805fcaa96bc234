/*
 * Summary page that shows granted roles in two four-column grids, one for the offline scene and
 * one for the online scene, each with a total. Every onResume calls getAllGrantedRoleList, and
 * refreshUi then splits the returned map by scene key. Tapping a scene opens the selection page
 * with a request built by getRequest. Changes saved there appear on return, because the page
 * reloads when it resumes.
 */
package com.valdanor.im.chat.detail.ui.receiver;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.uikit.base.BaseFragment;
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo;
import com.valdanor.kuaituantuan.data.service.CustomerRoleResp;
import com.valdanor.router.Router;
import com.valdanor.router.annotation.Route;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 消息接收人设置页面
 */
@Route("message_receiver_setting_page")
public class MessageReceiverSettingFragment extends BaseFragment {
    /**
     * Tag for this page's log lines.
     */
    private static final String TAG = "MessageReceiverSettingFragment";

    private TextView mTitleTv;
    private View mBackView;
    private View mOfflineLayout;
    private View mOnlineLayout;
    private TextView mOfflineStatusTv;
    private TextView mOnlineStatusTv;
    private RecyclerView mOnlineListRv;
    private RecyclerView mOfflineListRv;
    /**
     * Scene keys double as keys into the role map and, once parsed, as the role type sent to the
     * selection page.
     */
    private static final String KEY_SCENE_OFFLINE = "1";
    private static final String KEY_SCENE_ONLINE = "2";
    /**
     * The most roles the selection page will let the user confirm for either scene.
     */
    private static final int LIMIT = 100;
    /**
     * Latest map from the service, replaced on every successful load.
     */
    private Map<String, List<CustomerRoleInfo>> mRoleMap;
    private MessageReceiverRoleAdapter mOnlineAdapter;
    private MessageReceiverRoleAdapter mOfflineAdapter;

    /**
     * Failures are ignored, so the grids and totals keep whatever the last successful load showed.
     */
    private void getAllGrantedRoleList() {
        ApiEventListener<CustomerRoleResp> listener = DoraemonTools.newCallback(new ApiEventListener<CustomerRoleResp>() {
            @Override
            public void onDataReceived(CustomerRoleResp roleInfo) {
                Log.i(TAG, "getAllGrantedRoleList, info:%s", roleInfo);
                refreshUi(roleInfo);
            }

            @Override
            public void onProgress(Object extraData, int progress) {
            }

            @Override
            public void onException(int code, String reason) {
            }
        }, ApiEventListener.class, getActivity());

        ImServices.getConvService().getAllGrantedRoleList(listener);
    }

    /**
     * The role type is the key parsed as a number, for example "1" gives 1. Any key other than the
     * offline one gets the online title and tip.
     */
    private SelectCustomerRequest getRequest(String sceneKey) {
        int roleType = Integer.parseInt(sceneKey);

        String title;
        String remindTip;

        if (TextUtils.equals(sceneKey, KEY_SCENE_OFFLINE)) {
            title = ResourceUtils.getString(R.string.chat_customer_setting_receiver_offline);
            remindTip = ResourceUtils.getString(R.string.chat_customer_setting_receiver_offline_desc);
        } else {
            title = ResourceUtils.getString(R.string.chat_customer_setting_receiver_online);
            remindTip = ResourceUtils.getString(R.string.chat_customer_setting_receiver_online_desc);
        }

        return new SelectCustomerRequest(roleType, LIMIT, title, remindTip);
    }

    /**
     * A scene missing from the map reaches addList as null, which clears that grid, and its total
     * shows 0.
     */
    private void refreshUi(CustomerRoleResp roleInfo) {
        if (roleInfo == null) {
            return;
        }

        mRoleMap = roleInfo.getRoleMap();
        List<CustomerRoleInfo> infoList = mRoleMap.get(KEY_SCENE_OFFLINE);
        mOfflineAdapter.addList(infoList);
        mOfflineStatusTv.setText(getStatusText(infoList == null ? 0 : infoList.size()));

        infoList = mRoleMap.get(KEY_SCENE_ONLINE);
        mOnlineAdapter.addList(infoList);
        mOnlineStatusTv.setText(getStatusText(infoList == null ? 0 : infoList.size()));

        // Runs after every successful load, and each call replaces the previous click handlers.
        setListener();
    }

    private void setListener() {
        // The request goes under the key the selection page reads from its arguments.
        mOfflineLayout.setOnClickListener((view) -> {
            Router.build("message_receiver_list_page")
                    .with("params_key_select_request", getRequest(KEY_SCENE_OFFLINE)).go(getActivity());
        });

        mOnlineLayout.setOnClickListener((view) -> {
            Router.build("message_receiver_list_page")
                    .with("params_key_select_request", getRequest(KEY_SCENE_ONLINE)).go(getActivity());
        });
    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mBackView = findViewById(R.id.ll_back);
        mBackView.setOnClickListener(v -> safetyFinish());
        mOfflineLayout = findViewById(R.id.rl_offline);
        mOfflineStatusTv = (TextView) findViewById(R.id.tv_offline_status);
        mOnlineLayout = findViewById(R.id.rl_online);
        mOnlineStatusTv = (TextView) findViewById(R.id.tv_online_status);
        mOnlineListRv = (RecyclerView) findViewById(R.id.rv_online_list);
        mOfflineListRv = (RecyclerView) findViewById(R.id.rv_offline_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the grids when the user returns from the selection page.
        getAllGrantedRoleList();
    }

    @Override
    public void setUpView() {
        mTitleTv.setText(R.string.chat_customer_setting_receiver);
        mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
        // Each RecyclerView needs its own LayoutManager, since one instance cannot be attached to
        // two views.
        GridLayoutManager onlineLayoutManager = new GridLayoutManager(requireContext(), 4);
        GridLayoutManager offlineLayoutManager = new GridLayoutManager(requireContext(), 4);
        mOnlineListRv.setLayoutManager(onlineLayoutManager);
        mOfflineListRv.setLayoutManager(offlineLayoutManager);

        mOnlineAdapter = new MessageReceiverRoleAdapter(new ArrayList<>());
        mOfflineAdapter = new MessageReceiverRoleAdapter(new ArrayList<>());
        mOnlineListRv.setAdapter(mOnlineAdapter);
        mOfflineListRv.setAdapter(mOfflineAdapter);
    }

    /**
     * Puts a role count into the total string resource.
     */
    private String getStatusText(int total) {
        return ResourceUtils.getString(R.string.chat_customer_setting_total, total);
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
        return R.layout.chat_message_receiver_setting;
    }
}
