/*
 * Backs the share and QR code screen. Each load method builds a request, sends it through a lazily
 * created AccountApi Retrofit service on the IO scheduler, and hands the response to a dedicated
 * observer that publishes it into one of the LiveData fields the UI watches. The share-text and QR
 * code loads post loading true at the start; onNext or the shared onError, which first logs the
 * failure, posts it false. The observers are static nested classes that extend the inner
 * BaseObserver, so each binds to its owning model through a qualified super call. loadShareItems
 * builds its list locally without any request.
 */
package com.valdanor.kuaituantuan.user_center;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq;
import com.valdanor.kuaituantuan.data.service.PersonalInfoResp;
import com.valdanor.kuaituantuan.user_center.bean.MiniProgramCodeReq;
import com.valdanor.kuaituantuan.user_center.bean.MiniProgramCodeRsp;
import com.valdanor.kuaituantuan.user_center.bean.ShareCopyWriterInfoReq;
import com.valdanor.kuaituantuan.user_center.bean.ShareCopyWriterInfoRsp;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.net.retrofit.RetrofitManager;

import app.ui2.CompatState;

import retrofit2.HttpException;

import app.gray.AccountApi;

import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QRCodeViewModel extends ViewModel {
    private static final String TAG = "UserCenter.QRCodeViewModel";
    /**
     * Any load method creates this on first use if it is still null.
     */
    public AccountApi userCenterApi;
    public MutableLiveData<List<QRCodeItemInfo>> qrCodeItems = new MutableLiveData<>();
    public MutableLiveData<List<SharePageState>> shareItems = new MutableLiveData<>();
    public MutableLiveData<List<String>> shareTextsScene1 = new MutableLiveData<>();
    public MutableLiveData<List<String>> shareTextsScene2 = new MutableLiveData<>();
    /**
     * Posted rather than set, so background threads can write it.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<PersonalInfoResp> personalInfo = new MutableLiveData<>();

    public void loadShareTextsScene2() {
        if (userCenterApi == null) {
            userCenterApi = RetrofitManager.getInstance().createService(AccountApi.class);
        }
        loading.postValue(true);
        ShareCopyWriterInfoReq req = new ShareCopyWriterInfoReq();
        // Scene 2 selects the second set of share texts. The scene 1 loader differs only in this
        // number and in the LiveData its observer fills.
        req.shareScene = 2;
        userCenterApi.getShareCopyWriterInfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareTextsScene2Observer(this));
    }

    public void loadShareTextsScene1() {
        if (userCenterApi == null) {
            userCenterApi = RetrofitManager.getInstance().createService(AccountApi.class);
        }
        loading.postValue(true);
        ShareCopyWriterInfoReq req = new ShareCopyWriterInfoReq();
        req.shareScene = 1;
        userCenterApi.getShareCopyWriterInfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareTextsScene1Observer(this));
    }

    /**
     * Logs the throwable. For a Retrofit HttpException it also logs the server's error body, which
     * is read as a string and can itself fail with IOException.
     */
    public final void logHttpError(Throwable e) {
        PLog.e(TAG, "http error: " + e);
        if (e instanceof HttpException) {
            try {
                String error = ((HttpException) e).response().errorBody().string();
                PLog.e(TAG, "error message: " + error);
            } catch (IOException ex) {
                PLog.e(TAG, "IOException: " + ex);
            }
        }
    }

    public static void handleError(QRCodeViewModel viewModel, Throwable e) {
        viewModel.logHttpError(e);
    }

    /**
     * This is a non-static inner class, so onError can reach the owning model through
     * QRCodeViewModel.this; subclasses supply only onNext. onSubscribe discards the Disposable,
     * and onComplete does nothing.
     */
    public abstract class BaseObserver<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onError(Throwable e) {
            handleError(QRCodeViewModel.this, e);
            // Clears loading after any failure so the UI leaves its busy state.
            loading.postValue(false);
        }

        @Override
        public void onComplete() {
        }
    }

    public void loadQrCodes() {
        loading.postValue(true);
        // Two entries are prepared up front: a photo album item with fixed poster text and a mini
        // program item. Both are filled in only when the response arrives.
        List<QRCodeItemInfo> items = new ArrayList<>();
        QRCodeItemInfo photoAlbumItem = new QRCodeItemInfo();
        photoAlbumItem.setPosterUrl("微信扫码关注我 轻松看货传图");
        photoAlbumItem.setType(QRCodeType.PHOTO_ALBUM_CODE);

        QRCodeItemInfo miniProgramItem = new QRCodeItemInfo();
        miniProgramItem.setType(QRCodeType.MINI_PROGRAM_CODE);

        if (userCenterApi == null) {
            userCenterApi = RetrofitManager.getInstance().createService(AccountApi.class);
        }
        MiniProgramCodeReq req = new MiniProgramCodeReq();
        PLog.i(TAG, req.toString());
        // There is no observeOn here, so MiniProgramCodeObserver.onNext runs on an IO thread. It
        // writes only through postValue, which may be called off the main thread.
        userCenterApi.getMiniProgramCode(req)
                .subscribeOn(Schedulers.io())
                .subscribe(new MiniProgramCodeObserver(this, photoAlbumItem, miniProgramItem, items));
    }

    /**
     * Builds the share targets locally in display order; each count is a fixed position tag from 1
     * to 5. When CompatState reports a match, the group send entry is left out, which gives four
     * items with counts 1, 2, 4 and 5.
     */
    public void loadShareItems() {
        List<SharePageState> items = new ArrayList<>();
        SharePageState momentsItem = new SharePageState();
        momentsItem.setIndex(DrawableRes2.MOMENTS_ICON);
        momentsItem.setText("朋友圈");
        momentsItem.setCount(1);

        SharePageState wechatItem = new SharePageState();
        wechatItem.setIndex(DrawableRes2.WECHAT_ICON);
        wechatItem.setText("微信");
        wechatItem.setCount(2);

        SharePageState groupSendItem = new SharePageState();
        groupSendItem.setIndex(DrawableRes2.GROUP_SEND_ICON);
        groupSendItem.setText("群发好友");
        groupSendItem.setCount(3);

        SharePageState saveItem = new SharePageState();
        saveItem.setIndex(DrawableRes2.SAVE_ICON);
        saveItem.setText("保存");
        saveItem.setCount(4);

        SharePageState moreShareItem = new SharePageState();
        moreShareItem.setIndex(DrawableRes2.MORE_SHARE_ICON);
        moreShareItem.setText("更多分享方式");
        moreShareItem.setCount(5);

        items.add(momentsItem);
        items.add(wechatItem);
        if (!CompatState.getInstance().isMatched()) {
            items.add(groupSendItem);
        }
        items.add(saveItem);
        items.add(moreShareItem);

        shareItems.postValue(items);
    }

    /**
     * Fetches the profile for id. Unlike the other loads, it does not post loading true, though a
     * failure still posts it false through onError.
     */
    public void loadPersonalInfo(String id) {
        if (userCenterApi == null) {
            userCenterApi = RetrofitManager.getInstance().createService(AccountApi.class);
        }
        PersonalInfoReq req = new PersonalInfoReq(id);
        userCenterApi.getPersonalInfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PersonalInfoObserver(this));
    }

    public static class PersonalInfoObserver extends BaseObserver<PersonalInfoResp> {
        public final QRCodeViewModel viewModel;

        public PersonalInfoObserver(QRCodeViewModel viewModel) {
            // This qualified superclass constructor call binds the inner BaseObserver part to the
            // given viewModel, since a static nested class has no enclosing instance of its own.
            viewModel.super();
            this.viewModel = viewModel;
        }

        @Override
        public void onNext(PersonalInfoResp resp) {
            viewModel.personalInfo.postValue(resp);
        }
    }

    public static class ShareTextsScene2Observer extends BaseObserver<ShareCopyWriterInfoRsp> {
        public final QRCodeViewModel viewModel;

        public ShareTextsScene2Observer(QRCodeViewModel viewModel) {
            viewModel.super();
            this.viewModel = viewModel;
        }

        @Override
        public void onNext(ShareCopyWriterInfoRsp shareCopyWriterInfoRsp) {
            viewModel.loading.postValue(false);
            viewModel.shareTextsScene2.postValue(shareCopyWriterInfoRsp.shareTextList);
        }
    }

    public static class ShareTextsScene1Observer extends BaseObserver<ShareCopyWriterInfoRsp> {
        public final QRCodeViewModel viewModel;

        public ShareTextsScene1Observer(QRCodeViewModel viewModel) {
            viewModel.super();
            this.viewModel = viewModel;
        }

        @Override
        public void onNext(ShareCopyWriterInfoRsp shareCopyWriterInfoRsp) {
            viewModel.loading.postValue(false);
            viewModel.shareTextsScene1.postValue(shareCopyWriterInfoRsp.shareTextList);
        }
    }

    public static class MiniProgramCodeObserver extends BaseObserver<MiniProgramCodeRsp> {
        public final QRCodeViewModel viewModel;
        public final QRCodeItemInfo photoAlbumItem;
        public final QRCodeItemInfo miniProgramItem;
        /**
         * A raw list shared with loadQrCodes. onNext replaces its contents, so afterwards it holds
         * just the two items, photo album first.
         */
        public final List items;

        public MiniProgramCodeObserver(QRCodeViewModel viewModel, QRCodeItemInfo photoAlbumItem,
                                QRCodeItemInfo miniProgramItem, List items) {
            viewModel.super();
            this.viewModel = viewModel;
            this.photoAlbumItem = photoAlbumItem;
            this.miniProgramItem = miniProgramItem;
            this.items = items;
        }

        @Override
        public void onNext(MiniProgramCodeRsp rsp) {
            PLog.i(TAG, rsp.toString());
            // Both items take the account's avatar as title, its nickname as copywriter, and its
            // uin. Only the mini program item also gets the introduction as poster URL, the code
            // URL and the moment counts.
            photoAlbumItem.setTitle(rsp.avatar);
            photoAlbumItem.setCopywriter(rsp.nickname);
            photoAlbumItem.setUin(rsp.uin);
            miniProgramItem.setTitle(rsp.avatar);
            miniProgramItem.setCopywriter(rsp.nickname);
            miniProgramItem.setPosterUrl(rsp.introduction);
            PLog.i(TAG, rsp.album_mini_program_code);
            miniProgramItem.setQrCodeUrl(rsp.album_mini_program_code);
            miniProgramItem.setIconUrl(rsp.momentsCnt);
            miniProgramItem.setDescription(rsp.newMomentsCnt);
            miniProgramItem.setUin(rsp.uin);

            items.clear();
            items.add(photoAlbumItem);
            items.add(miniProgramItem);
            viewModel.loading.postValue(false);
            viewModel.qrCodeItems.postValue(items);
        }
    }
}
