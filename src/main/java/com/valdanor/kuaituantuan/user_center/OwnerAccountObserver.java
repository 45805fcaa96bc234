/*
 * Copies the owner account list into KttAppInfo instead of posting to a LiveData. Each non-null
 * entry is stored twice, once as a proxyNo-to-uin mapping and once as the full entry keyed by
 * proxyNo. An entry flagged isSelf also sets the main proxyNo.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.data.bean.OwnerAccountInfoRsp;
import com.valdanor.kuaituantuan.data.bean.OwnerAccountItemInfo;

import app.info.KttAppInfo;

public class OwnerAccountObserver extends PhotoAlbumViewModel.ResultObserver<OwnerAccountInfoRsp> {
    public final PhotoAlbumViewModel viewModel;

    @Override
    public void onNext(OwnerAccountInfoRsp rsp) {
        PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "OwnerAccountInfoRsp : " + rsp.toString());

        // A null list leaves KttAppInfo untouched, and null entries are skipped one at a time.
        if (rsp.ownerAccountList != null) {

            for (OwnerAccountItemInfo info : rsp.ownerAccountList) {
                if (info == null) {
                    continue;
                }
                // The self entry is still stored in both maps below, like every other entry.
                if (info.isSelf) {
                    PLog.i(PhotoAlbumViewModel.USER_CENTER_TAG, "queryOwnerAccountList, self.proxyNo:" + info.proxyNo);
                    KttAppInfo.setMainProxyNo(info.proxyNo);
                }
                KttAppInfo.putSubAccountUin(info.proxyNo, info.uin);
                KttAppInfo.putOwnerAccount(info.proxyNo, info);
            }
        }
    }

    public OwnerAccountObserver(PhotoAlbumViewModel viewModel) {
        viewModel.super();
        this.viewModel = viewModel;
    }
}
