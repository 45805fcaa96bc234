/*
 * Handles the queryPersonalInfo reply started by ShareViewModel.fetchShareInfo, posting avatar,
 * nickname and uin to the view model's LiveData; it leaves loading alone, so only the QR reply or
 * an error clears it.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import com.valdanor.kuaituantuan.data.service.PersonalInfoResp;

public class PersonalInfoObserver extends ShareViewModel.ShareObserver<PersonalInfoResp> {
    private final ShareViewModel viewModel;

    public PersonalInfoObserver(ShareViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }

    @Override
    public void onNext(PersonalInfoResp infoRsp) {
        viewModel.avatar.postValue(infoRsp.getAvatar());
        viewModel.nickname.postValue(infoRsp.getNickname());
        viewModel.uin.postValue(infoRsp.getUin());
    }

}
