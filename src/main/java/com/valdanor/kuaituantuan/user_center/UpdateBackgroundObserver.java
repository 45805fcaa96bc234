/*
 * Completes a background-image update started by updateBackgroundUrl. It clears loadingLive, then
 * on a true result stores bgUrl in the cached photoAlbumInfo and reposts it. A false or null
 * result shows a retry toast.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.user_center.bean.UpdateInfoRsp;

public class UpdateBackgroundObserver extends PhotoAlbumViewModel.ResultObserver<UpdateInfoRsp> {
    public final PhotoAlbumViewModel viewModel;
    public final String bgUrl;

    public UpdateBackgroundObserver(PhotoAlbumViewModel viewModel, String bgUrl) {
        viewModel.super();
        this.viewModel = viewModel;
        this.bgUrl = bgUrl;
    }

    @Override
    public void onNext(UpdateInfoRsp updateInfoRsp) {
        // For uploads that reach the update request, this is where the loading state raised in
        // compressAndUpload ends.
        viewModel.loadingLive.postValue(false);
        Boolean status = updateInfoRsp.result;
        if (status != null && status) {

            PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "updatePhotoAlbumDesc : updateStatus = " + updateInfoRsp.result);
            ToastUtils.showToastMessage("相册背景设置成功");

            viewModel.photoAlbumInfo.bgUrl = bgUrl;
            PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, viewModel.photoAlbumInfo.toString());
            viewModel.photoAlbumLive.postValue(viewModel.photoAlbumInfo);

        } else {
            ToastUtils.showToastMessage("相册背景设置失败，请重试");
        }
    }
}
