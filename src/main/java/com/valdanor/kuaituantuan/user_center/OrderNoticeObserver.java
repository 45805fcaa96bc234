/*
 * Logs the order-notice response and posts it as is to orderNoticeLive. Errors use the inherited
 * ResultObserver.onError, which also clears loadingLive.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.user_center.bean.OrderNoticeResp;

public class OrderNoticeObserver extends PhotoAlbumViewModel.ResultObserver<OrderNoticeResp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(OrderNoticeResp rsp) {
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "OrderNoticeResp:%s", rsp);
        viewModel.orderNoticeLive.postValue(rsp);
    }

    public OrderNoticeObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
