/*
 * Completes a business-card update from updateBizCard. On a true result it copies the submitted
 * card fields into the cached photoAlbumInfo and reposts it; otherwise it shows a retry toast. Its
 * onNext does not touch loadingLive.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.user_center.bean.UpdateInfoRsp;

public class UpdateCardObserver extends PhotoAlbumViewModel.ResultObserver<UpdateInfoRsp> {
    public final PhotoAlbumViewModel viewModel;
    /**
     * Holds the values sent in the request, so the cache is updated with what was submitted rather
     * than with data from the response.
     */
    public final String wechatId;
    public final String mobile;
    public final int bizCardShowType;
    public final String position;
    public final String lat;
    public final String lng;

    public UpdateCardObserver(PhotoAlbumViewModel viewModel, final String wechatId, final String mobile, final int bizCardShowType, final String position, final String lat, final String lng) {
        viewModel.super();
        this.viewModel = viewModel;
        this.wechatId = wechatId;
        this.mobile = mobile;
        this.bizCardShowType = bizCardShowType;
        this.position = position;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public void onNext(UpdateInfoRsp updateInfoRsp) {
        Boolean status = updateInfoRsp.result;
        // A null result is treated like false.
        if (status != null && status) {

            PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "updatePhotoAlbumDesc : updateStatus = " + updateInfoRsp.result);
            ToastUtils.showToastMessage("名片设置成功");

            viewModel.photoAlbumInfo.wechatId = wechatId;
            viewModel.photoAlbumInfo.mobile = mobile;
            viewModel.photoAlbumInfo.biz_card_show_type = bizCardShowType;
            // This holds the place argument that updateBizCard received.
            viewModel.photoAlbumInfo.position = position;
            viewModel.photoAlbumInfo.lat = lat;
            viewModel.photoAlbumInfo.lng = lng;
            PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, viewModel.photoAlbumInfo.toString());
            viewModel.photoAlbumLive.postValue(viewModel.photoAlbumInfo);


        } else {
            ToastUtils.showToastMessage("名片设置失败，请重试");
        }
    }
}
