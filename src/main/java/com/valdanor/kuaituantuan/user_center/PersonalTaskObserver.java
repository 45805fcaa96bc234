/*
 * Turns the personal-task response into a visibility flag on personalTaskVisibleLive.
 */
package com.valdanor.kuaituantuan.user_center;

import com.valdanor.kuaituantuan.user_center.service.PersonalTaskRsp;

public class PersonalTaskObserver extends PhotoAlbumViewModel.ResultObserver<PersonalTaskRsp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(final PersonalTaskRsp rsp) {
        // Only a non-null response whose showType equals 1 posts false. A null response, a null
        // showType or any other value posts true; for example, showType 2 gives true.
        if (rsp != null) {
            if (rsp.getShowType() != null && rsp.getShowType() == 1) {
                viewModel.personalTaskVisibleLive.postValue(false);
            } else {
                viewModel.personalTaskVisibleLive.postValue(true);
            }
        } else {
            viewModel.personalTaskVisibleLive.postValue(true);
        }
    }

    public PersonalTaskObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
