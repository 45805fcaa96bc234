/*
 * Runnable that carries a failed report call from ReportCallback onto a posted handler thread,
 * then passes the callback's manager and request to ReportRequestManager.dispatchFailure.
 */
package com.valdanor.pinduoduo.pmm.request;

import java.io.IOException;

public class FailureTask implements Runnable {
    private final ReportCallback callback;
    private final IOException exception;

    public FailureTask(ReportCallback callback, IOException e) {
        this.callback = callback;
        this.exception = e;
    }

    @Override
    public void run() {
        ReportRequestManager.dispatchFailure(callback.manager, exception, callback.request);
    }
}
