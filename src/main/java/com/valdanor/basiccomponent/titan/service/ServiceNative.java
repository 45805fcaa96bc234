/*
 * Android service that gives clients the Titan ServiceStub binder, which it gets from the
 * TitanNative singleton. onCreate starts TitanNative and keeps the stub; if the start fails, it
 * schedules an error report to run 10 seconds later. onBind returns the stub. While the stub is
 * missing and an AB flag is on, each bind retries the start and reports how the retry went.
 */
package com.valdanor.basiccomponent.titan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.tracker.TrackerHolder;

public class ServiceNative extends Service {
    private static final String TAG = "Titan.ServiceNative";
    private static final String AB_TITAN_NATIVE_CREATE_RETRY_ENABLE = "ab_titan_native_create_retry_enable_6270";
    /**
     * Module id attached to each error report this service sends. Error code 1 marks a failed
     * initial start, 2 a failed retry and 3 a successful retry.
     */
    private static final int TITAN_SERVICE_ERROR_MODULE = 100222;
    private ServiceStub stub;

    @Override
    public IBinder onBind(Intent intent) {
        long startTime = System.currentTimeMillis();
        Logger.i(TAG, "titan service onBind, stub:%s", stub);
        // The retry runs only when the earlier start left no stub. The flag defaults to off, and
        // without it a failed start leaves onBind returning null.
        if (stub == null && AbTest.instance().isFlowControl(AB_TITAN_NATIVE_CREATE_RETRY_ENABLE, false)) {
            if (TitanNative.getInstance().onCreate(getApplicationContext())) {
                stub = TitanNative.getInstance().getStub();
            } else {
                Logger.w(TAG, "TitanNative onCreate retry error");
            }

            ErrorReportParams errorReportParams = new ErrorReportParams.ErrorReportParamsBuilder()
                    .setModule(TITAN_SERVICE_ERROR_MODULE)
                    .setErrorCode(stub == null ? 2 : 3)
                    .build();
            TrackerHolder.getEventTracker().reportError(errorReportParams);
            Logger.i(TAG, "titan service create retry, cost:%d, stub:%s", System.currentTimeMillis() - startTime, stub);
        }
        // The stub may be null when the start failed and either no retry ran or the retry also
        // failed.
        return stub;
    }

    @Override
    public void onCreate() {
        long startTime = System.currentTimeMillis();
        super.onCreate();

        if (TitanNative.getInstance().onCreate(getApplicationContext())) {
            stub = TitanNative.getInstance().getStub();
        } else {
            Logger.w(TAG, "TitanNative onCreate error");
            // The failure report is scheduled on the network thread pool to run after 10000 ms,
            // instead of being sent inline during onCreate.
            ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.Network, "ServiceNative#onCreateReport", new Runnable() {
                @Override
                public void run() {
                    Logger.w(TAG, "TitanNative onCreate error delay report");
                    ErrorReportParams errorReportParams = new ErrorReportParams.ErrorReportParamsBuilder()
                            .setModule(TITAN_SERVICE_ERROR_MODULE)
                            .setErrorCode(1)
                            .build();
                    TrackerHolder.getEventTracker().reportError(errorReportParams);
                }
            }, 10000L);
        }

        Logger.i(TAG, "titan service created, cost:%d", System.currentTimeMillis() - startTime);
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "titan service destroyed");
        super.onDestroy();
    }

}
