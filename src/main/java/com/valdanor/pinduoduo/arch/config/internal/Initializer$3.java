/*
 * Broadcast receiver that logs under the RemoteConfig logger and asks the AbManager singleton to
 * refresh, for any intent it receives; it never reads the intent's action or extras.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valdanor.pinduoduo.arch.foundation.Foundation;

import lib.common.remote.client.ab.AbManager;

final class Initializer$3 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Foundation.getInstance().getLogHub().getLogger("RemoteConfig").info("accept update new ab broadcast");
        AbManager.getInstance().refresh();
    }
}
