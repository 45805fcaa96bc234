/*
 * Runnable that carries the HTTP response of a report call from ReportCallback onto a posted
 * handler thread. It then passes the response, with the callback's manager and request, to
 * ReportRequestManager.dispatchResponse.
 */
package com.valdanor.pinduoduo.pmm.request;

import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;

public class ResponseTask implements Runnable {
    private final ReportCallback callback;
    private final HttpResponse<String> response;

    public ResponseTask(ReportCallback callback, HttpResponse<String> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        ReportRequestManager.dispatchResponse(callback.manager, response, callback.request);
    }
}
