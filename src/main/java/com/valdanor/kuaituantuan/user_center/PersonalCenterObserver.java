/*
 * Logs the personal-center response and posts it unchanged to personalCenterLive. Failures use the
 * inherited ResultObserver handling.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.user_center.bean.PersonalCenterResp;

public class PersonalCenterObserver extends PhotoAlbumViewModel.ResultObserver<PersonalCenterResp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(PersonalCenterResp rsp) {
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "PersonalCenterResp : " + rsp);
        viewModel.personalCenterLive.postValue(rsp);
    }

    public PersonalCenterObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
