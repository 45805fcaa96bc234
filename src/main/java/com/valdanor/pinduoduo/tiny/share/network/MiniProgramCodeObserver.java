/*
 * Handles the genQrCode reply started by ShareViewModel.fetchShareInfo: posts the QR code URL to
 * qrCodeUrl and clears loading, leaving errors to ShareObserver.onError.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import com.tencent.mars.xlog.PLog;

public class MiniProgramCodeObserver extends ShareViewModel.ShareObserver<MiniProgramCodeRsp> {
    private final ShareViewModel viewModel;

    public MiniProgramCodeObserver(ShareViewModel viewModel) {
        // ShareObserver is an inner class, so it must be bound to this view model instance.
        viewModel.super();
        this.viewModel = viewModel;
    }

    @Override
    public void onNext(MiniProgramCodeRsp miniProgramCodeRsp) {
        PLog.i("Share.ShareViewModel", "miniProgramCodeUrl : " + miniProgramCodeRsp.qrCodeUrl);
        viewModel.qrCodeUrl.postValue(miniProgramCodeRsp.qrCodeUrl);
        viewModel.loading.postValue(false);
    }
}
