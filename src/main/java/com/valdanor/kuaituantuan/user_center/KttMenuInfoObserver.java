/*
 * Logs each KttMenuInfoResp from queryKttMenuInfo and posts it to kttMenuInfoLive. On failure it
 * runs the shared error handling and then posts null, so kttMenuInfoLive gets a value even when
 * the request fails.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.user_center.bean.KttMenuInfoResp;

public class KttMenuInfoObserver extends PhotoAlbumViewModel.ResultObserver<KttMenuInfoResp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(KttMenuInfoResp rsp) {
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "KttMenuInfoResp : " + rsp.toString());
        viewModel.kttMenuInfoLive.postValue(rsp);
    }

    @Override
    public void onError(Throwable e) {
        // The base handling (handleHttpError, then loadingLive false) runs before the null post.
        super.onError(e);
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "KttMenuInfoResp, onError: " + e);
        viewModel.kttMenuInfoLive.postValue(null);
    }

    public KttMenuInfoObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
