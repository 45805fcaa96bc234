/*
 * Replaces the view model's cached photoAlbumInfo with the fetched one, logs its fansAudit and
 * posts it to photoAlbumLive. updateBizCard later reads fansAudit from this cache.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.user_center.bean.PhotoAlbumInfo;

public class PhotoAlbumObserver extends PhotoAlbumViewModel.ResultObserver<PhotoAlbumInfo> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(PhotoAlbumInfo info) {
        // Assigned before posting, so later update observers edit and repost this same instance.
        viewModel.photoAlbumInfo = info;
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "queryPhotoAlbumInfo : fansAudit = " + viewModel.photoAlbumInfo.fansAudit);
        viewModel.photoAlbumLive.postValue(viewModel.photoAlbumInfo);
    }

    public PhotoAlbumObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
