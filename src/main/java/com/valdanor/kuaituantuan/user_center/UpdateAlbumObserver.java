/*
 * Finishes an avatar and nickname update. It clears loadingLive; on a true result it writes the
 * new avatar and nickname into the shared photoAlbumInfo and reposts it, and otherwise it shows a
 * retry toast. If a sync status was sent, it also reports the outcome through syncKttResultLive.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.user_center.bean.UpdateInfoRsp;
import com.valdanor.kuaituantuan.user_center.service.UpdateSyncKttStatusResult;

public class UpdateAlbumObserver extends PhotoAlbumViewModel.ResultObserver<UpdateInfoRsp> {
    public final PhotoAlbumViewModel viewModel;
    public final String avatar;
    public final String nickname;
    /**
     * A value of -1 means updateAvatarNickname sent no sync status, so no sync result is posted.
     */
    public final int syncKttStatus;
    public final boolean reminder;

    public UpdateAlbumObserver(PhotoAlbumViewModel viewModel, final String avatar, final String nickname, final int syncKttStatus, final boolean reminder) {
        viewModel.super();
        this.viewModel = viewModel;
        this.avatar = avatar;
        this.nickname = nickname;
        this.syncKttStatus = syncKttStatus;
        this.reminder = reminder;
    }

    @Override
    public void onNext(UpdateInfoRsp updateInfoRsp) {
        viewModel.loadingLive.postValue(false);
        Boolean status = updateInfoRsp.result;
        // A null result counts as failure, the same as false.
        if (status != null && status) {

            PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "updatePhotoAlbumDesc : updateStatus = " + updateInfoRsp.result);
            ToastUtils.showToastMessage("更新成功");

            viewModel.photoAlbumInfo.avatar = avatar;
            viewModel.photoAlbumInfo.nickname = nickname;
            PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, viewModel.photoAlbumInfo.toString());
            // The same cached object is posted, so photoAlbumLive observers see the fields changed
            // in place.
            viewModel.photoAlbumLive.postValue(viewModel.photoAlbumInfo);

            if (syncKttStatus != -1) {
                UpdateSyncKttStatusResult syncKttStatusResult = new UpdateSyncKttStatusResult(true, syncKttStatus, reminder);
                viewModel.syncKttResultLive.postValue(syncKttStatusResult);
            }

        } else {
            ToastUtils.showToastMessage("更新失败，请重试");

            // A failure still reports the requested status and reminder flag, with success set to
            // false.
            if (syncKttStatus != -1) {
                UpdateSyncKttStatusResult syncKttStatusResult = new UpdateSyncKttStatusResult(false, syncKttStatus, reminder);
                viewModel.syncKttResultLive.postValue(syncKttStatusResult);
            }
        }
    }
}
