/*
 * Logs each BralaRioInfoResp and posts it to bralaRioInfoLive. On failure it runs the shared error
 * handling and then posts null, so bralaRioInfoLive gets a value even when the request fails.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.user_center.bean.BralaRioInfoResp;

public class BralaRioInfoObserver extends PhotoAlbumViewModel.ResultObserver<BralaRioInfoResp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(BralaRioInfoResp rsp) {
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "BralaRioInfoResp : " + rsp.toString());
        viewModel.bralaRioInfoLive.postValue(rsp);
    }

    @Override
    public void onError(Throwable e) {
        // The base handling (handleHttpError, then loadingLive false) runs before the null post.
        super.onError(e);
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "BralaRioInfoResp, onError: " + e);
        viewModel.bralaRioInfoLive.postValue(null);
    }

    public BralaRioInfoObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
