/*
 * Posts the goods-material setting reply from queryGoodsMaterialSetting straight to
 * switchSettingLive, without logging. Errors use the inherited ResultObserver handling.
 */
package com.valdanor.kuaituantuan.user_center;

import com.valdanor.kuaituantuan.user_center.service.SwitchSettingInfo;

import org.jetbrains.annotations.NotNull;

public class SwitchSettingObserver extends PhotoAlbumViewModel.ResultObserver<SwitchSettingInfo> {
    public final PhotoAlbumViewModel viewModel;

    public SwitchSettingObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }

    @Override
    public void onNext(@NotNull SwitchSettingInfo switchSettingInfo) {
        viewModel.switchSettingLive.postValue(switchSettingInfo);
    }
}
