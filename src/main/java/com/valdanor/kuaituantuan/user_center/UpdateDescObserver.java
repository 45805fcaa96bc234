/*
 * Completes an introduction update from updateIntroduction. On a true result it stores the
 * submitted text as photoAlbumInfo.introduction and reposts the cached object; a false or null
 * result shows a retry toast.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.user_center.bean.UpdateInfoRsp;

public class UpdateDescObserver extends PhotoAlbumViewModel.ResultObserver<UpdateInfoRsp> {
    public final PhotoAlbumViewModel viewModel;
    public final String description;

    @Override
    public void onNext(UpdateInfoRsp updateInfoRsp) {
        Boolean status = updateInfoRsp.result;
        if (status != null && status) {

            PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "updatePhotoAlbumDesc : updateStatus = " + updateInfoRsp.result);
            ToastUtils.showToastMessage("更新相册简介成功");

            // The stored text is the one submitted, not one read from the response.
            viewModel.photoAlbumInfo.introduction = description;
            viewModel.photoAlbumLive.postValue(viewModel.photoAlbumInfo);


        } else {
            ToastUtils.showToastMessage("更新相册简介失败，请重试");
        }
    }

    public UpdateDescObserver(PhotoAlbumViewModel viewModel, final String description) {
        viewModel.super();
        this.viewModel = viewModel;
        this.description = description;
    }
}
