/*
 * Pairs the result of a switch-status update with the SwitchType that was changed and posts it to
 * switchResultLive, so listeners can match the result to its switch.
 */
package com.valdanor.kuaituantuan.user_center;

import com.valdanor.kuaituantuan.user_center.service.SwitchType;
import com.valdanor.kuaituantuan.user_center.service.UpdateSwitchResultInfo;
import com.valdanor.kuaituantuan.user_center.service.UpdateSwitchStatusRsp;

import org.jetbrains.annotations.NotNull;

public class UpdateSwitchObserver extends PhotoAlbumViewModel.ResultObserver<UpdateSwitchStatusRsp> {
    public final PhotoAlbumViewModel viewModel;
    /**
     * Supplied by updateSwitch, so the result can be tied to the switch that was requested.
     */
    public final SwitchType type;

    public UpdateSwitchObserver(PhotoAlbumViewModel viewModel, SwitchType type) {
        viewModel.super();
        this.viewModel = viewModel;
        this.type = type;
    }

    @Override
    public void onNext(@NotNull UpdateSwitchStatusRsp response) {
        UpdateSwitchResultInfo resultInfo = new UpdateSwitchResultInfo(response.getResult(), type);
        viewModel.switchResultLive.postValue(resultInfo);
    }
}
