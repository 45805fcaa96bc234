/*
 * Replaces the view model's cached userInfo with the fetched response and posts that same object
 * to userInfoLive. Until this runs, the cache is an empty UserInfoResp.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.user_center.bean.UserInfoResp;

public class UserInfoObserver extends PhotoAlbumViewModel.ResultObserver<UserInfoResp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(UserInfoResp userInfoResp) {
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "userInfo : " + userInfoResp.toString());

        viewModel.userInfo = userInfoResp;
        viewModel.userInfoLive.postValue(viewModel.userInfo);
    }

    public UserInfoObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
