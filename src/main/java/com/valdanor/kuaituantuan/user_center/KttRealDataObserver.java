/*
 * Logs the real-data response and posts it unchanged to kttRealDataLive. Failures use the
 * inherited ResultObserver.onError.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.user_center.bean.KttRealDataResp;

public class KttRealDataObserver extends PhotoAlbumViewModel.ResultObserver<KttRealDataResp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(KttRealDataResp rsp) {
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "KttRealDataResp : " + rsp);
        viewModel.kttRealDataLive.postValue(rsp);
    }

    public KttRealDataObserver(PhotoAlbumViewModel viewModel) {
        // ResultObserver is an inner class of PhotoAlbumViewModel, so this qualified super call
        // supplies its enclosing instance.
        viewModel.super();
        this.viewModel = viewModel;
    }

}
