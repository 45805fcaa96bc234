/*
 * Moves a fixed list of conversations to another online customer-service role.
 * showTransferConvDialog fetches the online roles, shows RoleChosenDialog, and on a valid pick
 * sends the whole list through manualMoveOutConvList. The outcome reaches the optional listener as
 * true or false. Both service callbacks are wrapped by DoraemonTools.newCallback together with the
 * activity, and service errors are shown as toasts.
 */
package com.valdanor.im.chat.detail.ui.transfer;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.RoleChosenDialog;
import com.valdanor.im.doraemon.DoraemonTools;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo;

import java.util.List;

import app.info.KttAppInfo;

public class TransferConvHelper {
    private static final String TAG = "TransferConvHelper";
    private final FragmentActivity mActivity;
    private final List<String> mConvList;
    private final ApiEventListener<Boolean> mListener;

    public TransferConvHelper(FragmentActivity activity, List<String> convList, ApiEventListener<Boolean> listener) {
        this.mActivity = activity;
        this.mConvList = convList;
        this.mListener = listener;
    }

    /**
     * If fetching the roles fails, only a toast appears and mListener is not called, so the caller
     * gets no result on this path.
     */
    private void getOnlineRole() {
        ApiEventListener<List<CustomerRoleInfo>> onlineRoleList = DoraemonTools.newCallback(new ApiEventListener<List<CustomerRoleInfo>>() {
            @Override
            public void onDataReceived(List<CustomerRoleInfo> roleInfos) {
                Log.i(TAG, "getOnlineRole, roleInfos:%s", roleInfos);
                showChooseTransferRoleDialog(roleInfos);
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToastMessage(message);
            }

            @Override
            public void onProgress(Object obj, int progress) {

            }
        }, ApiEventListener.class, mActivity);
        ImServices.getConvService().getOnlineCustomerRoleList(onlineRoleList);
    }

    private void showChooseTransferRoleDialog(List<CustomerRoleInfo> roleInfos) {
        RoleChosenDialog roleChosenDialog = new RoleChosenDialog(mActivity, roleInfos, (dialog, data) -> {
            // A null bundle or a negative index means no role was picked, and nothing happens. The
            // index is used directly into roleInfos, so it must follow that list's order.
            if (data != null) {
                int index = data.getInt("key_choose_role_index");
                if (index >= 0) {
                    transferOnlineRole(roleInfos.get(index));
                }
            }
        });
        roleChosenDialog.show();
    }

    private void transferOnlineRole(CustomerRoleInfo roleInfo) {
        String targetUserNo = roleInfo.getUserNo();
        // Stops when the target's user number equals KttAppInfo.getMainProxyNo(); TextUtils.equals
        // also treats two nulls as equal. The listener is not notified in this case.
        if (TextUtils.equals(KttAppInfo.getMainProxyNo(), targetUserNo)) {
            ToastUtils.showToastById(R.string.chat_customer_setting_transfer_no_self);
            return;
        }
        Log.i(TAG, "transferOnlineRole, target:%s, mConvList:%s", roleInfo, mConvList);
        ApiEventListener<Void> listener = DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void obj) {
                ToastUtils.showToastById(R.string.chat_transfer_session_success);
                // The listener is optional; the success toast is shown either way.
                if (null != mListener) {
                    mListener.onDataReceived(true);
                }
            }

            @Override
            public void onException(int code, String reason) {
                ToastUtils.showToastMessage(reason);
                // The failure is reported as false after the reason is toasted.
                if (null != mListener) {
                    mListener.onDataReceived(false);
                }
            }

            @Override
            public void onProgress(Object obj, int progress) {

            }
        }, ApiEventListener.class, mActivity);
        // The whole list goes to the target in a single request, so there is one result for all
        // conversations.
        ImServices.getConvService().manualMoveOutConvList(targetUserNo, mConvList, listener);
    }

    /**
     * Starts the asynchronous flow and returns at once; the result comes later through the
     * listener.
     */
    public void showTransferConvDialog() {
        getOnlineRole();
    }
}
