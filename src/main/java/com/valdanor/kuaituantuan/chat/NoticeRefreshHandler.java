/*
 * Turns the fragment's debounced message with what 1 into a call to noticeService.refresh, whose
 * new notice list then reaches the fragment's notice-list observer.
 */
package com.valdanor.kuaituantuan.chat;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.valdanor.im.logger.Log;

public class NoticeRefreshHandler extends Handler {

    private final ConvListFragmentV2 fragment;

    public NoticeRefreshHandler(ConvListFragmentV2 fragment1) {
        super();
        fragment = fragment1;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == 1) {
            Log.i("ConvListFragmentV2", "eventAggregationHandler, refreshNoticeInfo");
            fragment.noticeService.refresh();
        }
    }
}
