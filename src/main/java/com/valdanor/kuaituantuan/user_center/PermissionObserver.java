/*
 * Posts the permission list to permissionsLive, paired with the type given to queryPermissions, so
 * one LiveData carries results for several types.
 */
package com.valdanor.kuaituantuan.user_center;

import android.util.Pair;

import com.valdanor.kuaituantuan.user_center.service.PermissionResp;

public class PermissionObserver extends PhotoAlbumViewModel.ResultObserver<PermissionResp> {
    public final PhotoAlbumViewModel viewModel;
    public final int permissionType;

    public PermissionObserver(PhotoAlbumViewModel viewModel, final int type) {
        viewModel.super();
        this.viewModel = viewModel;
        permissionType = type;
    }

    @Override
    public void onNext(final PermissionResp permissionResp) {
        // A null response still posts, as the type paired with a null list.
        viewModel.permissionsLive.postValue(new Pair<>(permissionType, permissionResp == null ? null : permissionResp.getPermissionVoList()));
    }
}
