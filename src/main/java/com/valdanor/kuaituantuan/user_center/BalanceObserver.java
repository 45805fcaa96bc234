/*
 * Handles the balance response from PhotoAlbumViewModel.queryBalance: it logs the balance field
 * and posts the whole response to balanceLive. Failures go through the inherited
 * ResultObserver.onError.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.user_center.bean.BalanceRsp;

public class BalanceObserver extends PhotoAlbumViewModel.ResultObserver<BalanceRsp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(BalanceRsp balanceRsp) {
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "balance : " + balanceRsp.balance);
        viewModel.balanceLive.postValue(balanceRsp);
    }

    public BalanceObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
