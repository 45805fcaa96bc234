/*
 * Handles the logout response. It always clears loadingLive, and it posts to logoutSuccessLive
 * only when success is true. A response with success false posts nothing further.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.user_center.bean.LogoutRsp;

public class LogoutObserver extends PhotoAlbumViewModel.ResultObserver<LogoutRsp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(LogoutRsp rsp) {
        // Cleared before the success check, so it happens for both outcomes.
        viewModel.loadingLive.postValue(false);
        if (rsp.success) {
            PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "logout success");
            viewModel.logoutSuccessLive.postValue(false);
        }
    }

    public LogoutObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
