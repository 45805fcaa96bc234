/*
 * A settings page, routed as chat_remind_setting_page, with one entry whose switch shows and
 * toggles group member switch type 1 for the managed uid passed in the arguments. onCreateView
 * hands off to ChatRemindSettingFragment$_lancet, which calls createContentView to inflate the
 * layout, read the arguments, wire the click handler and start the first status query. A click
 * sends the opposite of the shown state to the conversation service, and the switch flips locally
 * only after the service returns true.
 */
package com.valdanor.im.chat.detail.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.SwitchStatusItem;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

@Route("chat_remind_setting_page")
public class ChatRemindSettingFragment extends BaseFragment {
    private static final String TAG = "ChatRemindSettingFragment";
    private PreferenceEntryView messageRemindSetting;
    /**
     * Replaced in createContentView by the key_conv_session_id argument, which Bundle.getString
     * returns as null when the key is absent.
     */
    private String sessionId = "";

    final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chat_remind_setting_page, container, false);
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments.
        String managedUid = requireArguments().getString("key_chat_managed_uid");
        sessionId = requireArguments().getString("key_conv_session_id");
        PLog.i(TAG, "managedUid : " + managedUid);
        messageRemindSetting = view.findViewById(R.id.message_remind_setting);
        messageRemindSetting.setOnClickListener(v -> {
            updateSwitchStatus(managedUid);
        });
        querySwitchStatus(managedUid);
        return view;
    }

    /**
     * Asks only for switch type 1. A null list leaves the switch as it is, the first item of type
     * 1 decides its state, and errors are ignored.
     */
    private void querySwitchStatus(String managedUid) {
        ApiEventListener<List<SwitchStatusItem>> callback = DoraemonTools.newCallback(new ApiEventListener<List<SwitchStatusItem>>() {
            @Override
            public void onDataReceived(@Nullable List<SwitchStatusItem> switchStatusItems) {
                if (switchStatusItems != null) {
                    // stays on when no item of switch type 1 is returned
                    boolean isOpen = true;
                    for (SwitchStatusItem item : switchStatusItems) {
                        // The null checks come before the Integer and Boolean values are unboxed,
                        // so a missing type is skipped and a missing opened flag counts as off.
                        if (item.getSwitchType() != null && item.getSwitchType() == 1) {
                            isOpen = (item.isOpened() != null && item.isOpened());
                            break;
                        }
                    }
                    messageRemindSetting.setSwitcher(isOpen);
                }
            }

            @Override
            public void onException(int errCode, String errMsg) {

            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, ApiEventListener.class, getActivity());
        List<Integer> list = new ArrayList<>();
        list.add(1);
        ImServices.getConvService().queryGroupMemberSwitchStatus(managedUid, list, callback);
    }

    /**
     * Sends the opposite of the shown state. Example: the switch shows on, so false is sent, and a
     * true reply turns the switch off and shows the close_not_remind toast; a false reply or an
     * exception shows operate_failed and leaves the switch unchanged.
     */
    private void updateSwitchStatus(String managedUid) {
        ApiEventListener<Boolean> callback = DoraemonTools.newCallback(new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                if (aBoolean) {
                    boolean switcherEnable = messageRemindSetting.getSwitcherEnable();
                    messageRemindSetting.setSwitcher(!switcherEnable);
                    // The switch is read again after it is set, so the toast matches the new
                    // state.
                    if (messageRemindSetting.getSwitcherEnable()) {
                        ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.open_not_remind));
                    } else {
                        ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.close_not_remind));
                    }
                } else {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.operate_failed));
                }
            }

            @Override
            public void onException(int errCode, String errMsg) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.operate_failed));
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, ApiEventListener.class, getActivity());
        ImServices.getConvService().updateGroupMemberSwitchStatus(managedUid, 1, !messageRemindSetting.getSwitcherEnable(), callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the white toolbar and its title are set again whenever the page
        // returns to the foreground.
        getToolbar()
                .setBackgroundColorRes(R.color.white)
                .setTitle(getResources().getString(R.string.remind_setting));
    }

    private void updateShieldState(String sessionId, boolean isShieldMessage) {
        // Passes the shield flag for the given session to the customer single conversation
        // service.
        PddImSdkUtils.getCustomerSingleConvService().updateShieldState(sessionId, isShieldMessage, new ICallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                new StringBuilder().append("updateShieldState, aBoolean : ").append(aBoolean);
            }

            @Override
            public void onError(String errMsg, Object object) {
                new StringBuilder().append("updateShieldState, onError : %s").append(errMsg);
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return ChatRemindSettingFragment$_lancet.com_valdanor_kuaituantuan_common_base_BaseFragmentWeaveIn_onCreateView(this,
                inflater, container, savedInstanceState);
    }
}
