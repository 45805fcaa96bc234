/*
 * Logs the shop statistics response and posts it unchanged to shopStatisticLive. Failures go
 * through the inherited ResultObserver.onError.
 */
package com.valdanor.kuaituantuan.user_center;

import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.user_center.service.ShopStatisticInfoResp;

public class ShopStatisticObserver extends PhotoAlbumViewModel.ResultObserver<ShopStatisticInfoResp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(ShopStatisticInfoResp infoResp) {
        Log.i(PhotoAlbumViewModel.USER_CENTER_TAG, "queryShopStatisticInfo, resp:%s", infoResp);
        viewModel.shopStatisticLive.postValue(infoResp);
    }

    public ShopStatisticObserver(PhotoAlbumViewModel viewModel) {
        // The qualified super call binds the inner ResultObserver to this view model.
        viewModel.super();
        this.viewModel = viewModel;
    }
}
