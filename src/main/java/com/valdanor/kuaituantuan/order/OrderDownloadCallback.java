/*
 * Receives the outcome of an order file download from OrderDownloadUtils.
 */
package com.valdanor.kuaituantuan.order;

public interface OrderDownloadCallback {

    void onError();

    void onSuccess();
}
