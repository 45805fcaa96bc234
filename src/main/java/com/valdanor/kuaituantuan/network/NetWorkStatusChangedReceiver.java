package com.valdanor.kuaituantuan.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valdanor.im.common.utils.NetStatusUtils;

/**
 * Connectivity broadcasts, handed on as the current network type (NetStatusUtils.getNetType) with
 * the broadcast's extras.
 */
public class NetWorkStatusChangedReceiver extends BroadcastReceiver {

    public interface NetworkStatusListener {
        void onNetworkStatusChanged(int status, Bundle extras);
    }

    private final NetworkStatusListener listener;

    public NetWorkStatusChangedReceiver(NetworkStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onNetworkStatusChanged(NetStatusUtils.getNetType(context), intent.getExtras());
    }
}
