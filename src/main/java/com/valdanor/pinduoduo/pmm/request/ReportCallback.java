/*
 * Receives the outcome of one report HTTP call and routes it back into ReportRequestManager. When
 * async is true, both outcomes are wrapped in a FailureTask or ResponseTask and posted to a
 * handler built for ThreadBiz.BC. Otherwise they are dispatched at once, on whatever thread
 * QuickCall delivers them.
 */
package com.valdanor.pinduoduo.pmm.request;

import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.io.IOException;

public class ReportCallback implements QuickCall.Callback2<String> {

    /**
     * Package-private so FailureTask and ResponseTask can read the manager and request when they
     * run later.
     */
    final ReportRequestManager manager;
    final ReportRequest request;
    private final boolean async;

    public ReportCallback(ReportRequestManager manager, boolean async,ReportRequest request) {
        this.manager = manager;

        this.async = async;
        this.request = request;
    }

    @Override
    public void onFailure(IOException e) {
        // async matches the AB flag that, in sendRequest, also turned off returnOnMain for this
        // call.
        if(async) {
            HandlerBuilder.createCompat(ThreadBiz.BC).post("PMMReport#handleOnFailure",new FailureTask(this, e));
        } else {
            ReportRequestManager.dispatchFailure(manager, e, request);
        }
    }

    @Override
    public void onResponse(HttpResponse<String> response) {
        if(async) {
            HandlerBuilder.createCompat(ThreadBiz.BC).post("PMMReport#handleOnResponse", new ResponseTask(this, response));
        } else {
            ReportRequestManager.dispatchResponse(manager, response, request);
        }
    }


}
