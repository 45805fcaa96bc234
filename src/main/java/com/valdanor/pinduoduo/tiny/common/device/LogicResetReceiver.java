/*
 * Receives a broadcast carrying a uuid and a strategy in its extras and passes both to the
 * migration task's uuid reset.
 */
package com.valdanor.pinduoduo.tiny.common.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valdanor.core.log.Logger;

import migration.MigrationTask;

public class LogicResetReceiver extends BroadcastReceiver {

    private static final String TAG = "LogicResetReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceiver");
        // Both stay empty strings only when the intent is null; getStringExtra gives null for a
        // missing extra, so resetUuid may see null.
        String uuid = "";
        String strategy = "";
        if (intent != null) {
            uuid = intent.getStringExtra("logic_receiver_uuid");
            strategy = intent.getStringExtra("logic_strategy");
        }
        Logger.i(TAG, "onReceiver uuid is: " + uuid);
        MigrationTask.getInstance().resetUuid(uuid, strategy);
    }
}
