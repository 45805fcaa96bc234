/*
 * Backs the user-center screens. Each request method lazily creates the AccountApi service, sends
 * one request on the RxJava io scheduler and subscribes a dedicated ResultObserver subclass, which
 * posts the response into one of the public LiveData fields. Because delivery uses postValue, the
 * observers can run off the main thread, and some chains first move to AndroidCommonThreadPool.
 * The fields photoAlbumInfo and userInfo keep the last fetched data, and the update observers edit
 * them in place. An image change runs compressAndUpload, then uploadImage, then either
 * updateResultLive or updateBackgroundUrl.
 */
package com.valdanor.kuaituantuan.user_center;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.user_center.bean.BalanceRsp;
import com.valdanor.kuaituantuan.user_center.bean.FinancePageInfo;
import com.valdanor.kuaituantuan.user_center.bean.GoodsMaterialSettingReq;
import com.valdanor.kuaituantuan.user_center.bean.InviteStatisticsRsp;
import com.valdanor.kuaituantuan.user_center.bean.BralaRioInfoResp;
import com.valdanor.kuaituantuan.user_center.bean.KttMenuInfoResp;
import com.valdanor.kuaituantuan.user_center.bean.KttRealDataResp;
import com.valdanor.kuaituantuan.user_center.bean.LogoutReq;
import com.valdanor.kuaituantuan.user_center.bean.OrderNoticeResp;
import com.valdanor.kuaituantuan.user_center.bean.PersonalCenterResp;
import com.valdanor.kuaituantuan.user_center.bean.PhotoAlbumInfo;
import com.valdanor.kuaituantuan.user_center.bean.UserInfoResp;
import com.valdanor.kuaituantuan.user_center.service.PermissionItem;
import com.valdanor.kuaituantuan.user_center.service.PersonalTaskReq;
import com.valdanor.kuaituantuan.user_center.service.ShopStatisticInfoResp;
import com.valdanor.kuaituantuan.user_center.service.SwitchSettingInfo;
import com.valdanor.kuaituantuan.user_center.service.SwitchType;
import com.valdanor.kuaituantuan.user_center.service.UpdatePhotoAlbumInfoReq;
import com.valdanor.kuaituantuan.user_center.service.UpdateSwitchResultInfo;
import com.valdanor.kuaituantuan.user_center.service.UpdateSwitchStatusReq;
import com.valdanor.kuaituantuan.user_center.service.UpdateSyncKttStatusResult;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import upload.ImageProcessParams;
import upload.ImageUploadResponse;
import upload.ImageUploadTask;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import app.net.retrofit.RetrofitManager;

import io.reactivex.schedulers.Schedulers;

import threadpool.AndroidCommonThreadPool;

import org.json.JSONObject;

import retrofit2.HttpException;

import app.gray.AccountApi;

import app.info.KttAppInfo;
import app.info.LoginSession;

import io.reactivex.Completable;
import io.reactivex.Observer;

public class PhotoAlbumViewModel extends ViewModel {
    /**
     * Log tag shared by the observers in this package; ShopStatisticObserver passes it to a
     * different logger.
     */
    public static final String USER_CENTER_TAG = "UserCenter.MineViewModel";
    /**
     * Created by whichever request method runs first and reused afterwards; no constructor sets
     * it.
     */
    public AccountApi api;
    /**
     * Posted by PhotoAlbumObserver, and re-posted by each update observer after it changes the
     * cached photoAlbumInfo.
     */
    public MutableLiveData<PhotoAlbumInfo> photoAlbumLive = new MutableLiveData<>();
    public MutableLiveData<OrderNoticeResp> orderNoticeLive = new MutableLiveData<>();
    public MutableLiveData<UserInfoResp> userInfoLive = new MutableLiveData<>();
    public MutableLiveData<PersonalCenterResp> personalCenterLive = new MutableLiveData<>();
    public MutableLiveData<KttRealDataResp> kttRealDataLive = new MutableLiveData<>();
    public MutableLiveData<BralaRioInfoResp> bralaRioInfoLive = new MutableLiveData<>();
    public MutableLiveData<KttMenuInfoResp> kttMenuInfoLive = new MutableLiveData<>();
    public MutableLiveData<ShopStatisticInfoResp> shopStatisticLive = new MutableLiveData<>();
    public MutableLiveData<BalanceRsp> balanceLive = new MutableLiveData<>();
    /**
     * Set true by compressAndUpload and logout. Set false by uploadImage on failure, by several
     * observers' onNext and by ResultObserver.onError.
     */
    public MutableLiveData<Boolean> loadingLive = new MutableLiveData<>();
    /**
     * Posted only by LogoutObserver, and only when the logout response reports success.
     */
    public MutableLiveData<Boolean> logoutSuccessLive = new MutableLiveData<>();
    public MutableLiveData<FinancePageInfo> financePageLive = new MutableLiveData<>();
    public MutableLiveData<FinancePageInfo> financePageExtraLive = new MutableLiveData<>();
    public MutableLiveData<InviteStatisticsRsp> inviteStatisticLive = new MutableLiveData<>();
    public MutableLiveData<Integer> integerStateLive = new MutableLiveData<>();
    public MutableLiveData<SwitchSettingInfo> switchSettingLive = new MutableLiveData<>();
    public MutableLiveData<UpdateSwitchResultInfo> switchResultLive = new MutableLiveData<>();
    /**
     * Fed by PersonalTaskObserver; true unless the task response has showType 1.
     */
    public MutableLiveData<Boolean> personalTaskVisibleLive = new MutableLiveData<>();
    public MutableLiveData<Boolean> booleanStateLive = new MutableLiveData<>();
    /**
     * First is the success flag, second the processed URL, or an empty string on failure;
     * uploadImage posts it only for uploadType 1.
     */
    public MutableLiveData<Pair<Boolean, String>> updateResultLive = new MutableLiveData<>();
    public MutableLiveData<String> photoUrlLive = new MutableLiveData<>();
    /**
     * Posted by UpdateAlbumObserver only when updateAvatarNickname sent a sync status other than
     * -1.
     */
    public MutableLiveData<UpdateSyncKttStatusResult> syncKttResultLive = new MutableLiveData<>();
    /**
     * First is the type passed to queryPermissions, second the permission list, which can be null.
     */
    public MutableLiveData<Pair<Integer, List<PermissionItem>>> permissionsLive = new MutableLiveData<>();

    /**
     * Starts as an empty PhotoAlbumInfo. PhotoAlbumObserver replaces it, then the update observers
     * change it field by field, and updateBizCard reads its fansAudit.
     */
    public PhotoAlbumInfo photoAlbumInfo = new PhotoAlbumInfo();

    /**
     * Replaced by UserInfoObserver each time queryUserInfo succeeds.
     */
    public UserInfoResp userInfo = new UserInfoResp();


    /**
     * Posts loading true at once, then works on an io thread. It converts a .png path to JPEG,
     * picks a JPEG quality from the file size and uploads synchronously through uploadImage. A
     * path that is not an existing file only clears loading, and any exception thrown inside the
     * action is logged and also clears loading.
     */
    public void compressAndUpload(String path, int uploadType) {
        loadingLive.postValue(true);
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                File file = new File(path);
                if (file.isFile() && file.exists()) {
                    String compressPath = path;

                    // The check is a case-sensitive substring match anywhere in the path. If the
                    // conversion returns an empty path, the original file is kept.
                    if (compressPath.contains(".png")) {
                        String jpgPath = BitmapUtils2.convertPngToJpg(file);
                        if (!TextUtils.isEmpty(jpgPath)) {
                            file = new File(jpgPath);
                            compressPath = jpgPath;
                        }
                    }

                    int quality = 100;

                    // Files above 512 KB get a proportionally lower quality, kept within 20..100
                    long size = BitmapUtils2.getFileSize(file);
                    // Example: a 1024 KB file gives 512/1024 = 0.5, so quality 50. A 5120 KB file
                    // gives 0.1, so quality 10, which the clamp below raises to 20. Files of 512
                    // KB or less keep 100.
                    if (size > 512 * 1024) {
                        float percent = (512 * 1024f) / (float) BitmapUtils2.getFileSize(file);
                        quality = (int) (percent * quality);
                    }
                    if (quality < 20) {
                        quality = 20;
                    } else if (quality > 100) {
                        quality = 100;
                    }

                    PLog.i(USER_CENTER_TAG, "path : " + path + " compressedPath : " + compressPath + " type : " + uploadType + " quality : " + quality);
                    // Runs on the same io thread, so the Completable does not finish until the
                    // upload returns.
                    uploadImage(compressPath, uploadType, quality);
                } else {
                    loadingLive.postValue(false);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action() {
            @Override
            public void run() throws Exception {
            }
        }, new Consumer<Throwable>() {
            // Only exceptions thrown by the action reach this handler; an upload that returns a
            // null response is handled inside uploadImage.
            @Override
            public void accept(Throwable throwable) throws Exception {
                PLog.e(USER_CENTER_TAG, "compressAndUpload error: " + throwable);
                loadingLive.postValue(false);
            }
        });
    }

    /**
     * Builds a JPEG upload task with the given quality and the current access token, then calls
     * GalerieService.syncUpload on the calling thread. A null response or an empty processed URL
     * counts as failure: loading is cleared, a failure toast is shown, and for uploadType 1 only,
     * (false, "") is posted. On success, type 1 posts (true, url), type 2 passes the URL to
     * updateBackgroundUrl, and any other type does nothing.
     */
    public final void uploadImage(String processed_path, int uploadType, int quality) {

        ImageProcessParams params = new ImageProcessParams.ImageProcessBuilder()
                .quality(quality)
                .autoRotate(true)
                .suffix("operation_pic")
                .build();

        // The task's own uploadType is always 2; the method parameter only decides what happens
        // after the upload.
        ImageUploadTask.ImageUploadTaskBuilder imageUploadTaskBuilder = ImageUploadTask.ImageUploadTaskBuilder.builder()
                .filePath(processed_path)
                .accessToken(LoginSession.getAccessToken())
                .bucketTag(KttAppInfo.getActivityImagePath())
                .mediaType("image/jpeg")
                .uploadType(2)
                .splitInfo(params);

        ImageUploadTask model = imageUploadTaskBuilder.build();

        ImageUploadResponse response = GalerieService.getInstance().syncUpload(model);

        if (response == null) {
            loadingLive.postValue(false);

            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.upload_failed));

            if (uploadType == 1) {
                updateResultLive.postValue(new Pair<>(false, ""));
            }
        } else if (!TextUtils.isEmpty(response.getProcessedUrl())) {
            // On success this method leaves loadingLive as is; for type 2,
            // UpdateBackgroundObserver clears it later.
            PLog.i(USER_CENTER_TAG, response.toString());

            if (uploadType == 1) {
                updateResultLive.postValue(new Pair<>(true, response.getProcessedUrl()));
            } else if (uploadType == 2) {
                updateBackgroundUrl(response.getProcessedUrl());
            }
        } else {
            loadingLive.postValue(false);

            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.upload_failed));

            if (uploadType == 1) {
                updateResultLive.postValue(new Pair<>(false, ""));
            }
        }
    }


    public void queryUserInfo() {
        // The same lazy creation opens every request method below; the service comes from
        // RetrofitManager.getInstance().
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        api.getUserInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new UserInfoObserver(this));
    }

    public void queryPersonalCenter() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        api.getPersonalCenter()
                .subscribeOn(Schedulers.io())
                .subscribe(new PersonalCenterObserver(this));
    }


    public void queryKttRealData() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        api.getKttRealData()
                .subscribeOn(Schedulers.io())
                .subscribe(new KttRealDataObserver(this));
    }

    public void queryBralaRioInfo() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        api.getBralaRioInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new BralaRioInfoObserver(this));
    }

    public void queryKttMenuInfo() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        api.getKttMenuInfo(new KttMenuInfoResp.MenuDisplayTypeBean(1))
                .subscribeOn(Schedulers.io())
                .subscribe(new KttMenuInfoObserver(this));
    }

    public void queryShopStatistic() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        api.getShopStatisticInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new ShopStatisticObserver(this));
    }

    public void queryBalance() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        // Unlike the plain queries, this chain also uses observeOn to run BalanceObserver on
        // AndroidCommonThreadPool.
        api.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidCommonThreadPool.get())
                .subscribe(new BalanceObserver(this));
    }

    /**
     * PhotoAlbumObserver replaces photoAlbumInfo with the result, and updateBizCard sends the
     * fansAudit taken from that cache.
     */
    public void queryPhotoAlbumInfo() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        api.getPhotoAlbumInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new PhotoAlbumObserver(this));

    }

    public void queryPersonalTask() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        PersonalTaskReq taskReq = new PersonalTaskReq(1, 1);

        api.getPersonalTask(taskReq)
                .subscribeOn(Schedulers.io())
                .subscribe(new PersonalTaskObserver(this));
    }

    public void queryOrderNotice() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }
        api.getOrderNotice()
                .subscribeOn(Schedulers.io())
                .subscribe(new OrderNoticeObserver(this));
    }

    /**
     * setting_group is copied into the request; SwitchSettingObserver posts the reply to
     * switchSettingLive.
     */
    public void queryGoodsMaterialSetting(int setting_group) {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        GoodsMaterialSettingReq settingReq = new GoodsMaterialSettingReq();
        settingReq.settingGroup = setting_group;

        api.getGoodsMaterialSetting(settingReq)
                .subscribeOn(Schedulers.io())
                .subscribe(new SwitchSettingObserver(this));
    }

    /**
     * The result goes to no LiveData; OwnerAccountObserver writes it into KttAppInfo.
     */
    public void queryOwnerAccountList() {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        api.getOwnerAccountList()
                .subscribeOn(Schedulers.io())
                .subscribe(new OwnerAccountObserver(this));
    }

    /**
     * type is not sent to the server; it is only carried to PermissionObserver and paired with the
     * result.
     */
    public void queryPermissions(final int type) {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        api.getPermissions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidCommonThreadPool.get())
                .subscribe(new PermissionObserver(this, type));
    }

    /**
     * Sends only the introduction; UpdateDescObserver writes it into photoAlbumInfo on success.
     */
    public void updateIntroduction(final String introduction) {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        UpdatePhotoAlbumInfoReq infoReq = new UpdatePhotoAlbumInfoReq();
        infoReq.setIntroduction(introduction);

        api.updatePhotoAlbumInfo(infoReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidCommonThreadPool.get())
                .subscribe(new UpdateDescObserver(this, introduction));
    }

    /**
     * Sends the avatar and nickname, plus syncKttStatus unless it is -1. UpdateAlbumObserver gets
     * the same values and applies them to photoAlbumInfo only when the server reports success.
     */
    public void updateAvatarNickname(final String avatar, final String nickname, final int syncKttStatus, final boolean reminder) {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        UpdatePhotoAlbumInfoReq infoReq = new UpdatePhotoAlbumInfoReq();
        infoReq.setAvatar(avatar);
        infoReq.setNickname(nickname);
        if (syncKttStatus != -1)
            infoReq.setSyncKttStatus(syncKttStatus);

        api.updatePhotoAlbumInfo(infoReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidCommonThreadPool.get())
                .subscribe(new UpdateAlbumObserver(this, avatar, nickname, syncKttStatus, reminder));
    }

    /**
     * uploadImage calls this for uploadType 2 on the upload thread; the request carries only the
     * new background URL.
     */
    public final void updateBackgroundUrl(String bgUrl) {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        UpdatePhotoAlbumInfoReq infoReq = new UpdatePhotoAlbumInfoReq();
        infoReq.setBgUrl(bgUrl);

        api.updatePhotoAlbumInfo(infoReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidCommonThreadPool.get())
                .subscribe(new UpdateBackgroundObserver(this, bgUrl));
    }

    /**
     * Sends every card field plus fansAudit from the cached photoAlbumInfo. That fansAudit is the
     * default value of a new PhotoAlbumInfo until queryPhotoAlbumInfo has succeeded.
     */
    public void updateBizCard(final String wechatId, final String mobile, final int bizCardShowType, final String place, final String lat, final String lng) {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        UpdatePhotoAlbumInfoReq infoReq = new UpdatePhotoAlbumInfoReq();
        infoReq.setWechatId(wechatId);
        infoReq.setMobile(mobile);
        infoReq.setBizCardShowType(bizCardShowType);
        infoReq.setFansAudit(photoAlbumInfo.fansAudit);
        infoReq.setPosition(place);
        infoReq.setLat(lat);
        infoReq.setLng(lng);

        api.updatePhotoAlbumInfo(infoReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidCommonThreadPool.get())
                .subscribe(new UpdateCardObserver(this, wechatId, mobile, bizCardShowType, place, lat, lng));
    }

    public void updateSwitch(final SwitchType type, final int status) {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        UpdateSwitchStatusReq statusReq = new UpdateSwitchStatusReq();
        // Only the status field that matches type is set; any other SwitchType constant sends a
        // request with no status set.
        switch (type) {
            case GOODS_MATERIAL:
                statusReq.setMaterialSwitchStatus(status);
                break;
            case SYNC_GOODS_WS:
                statusReq.setSyncGoodsWsStatus(status);
                break;
            case SYNC_RELATION_CHAIN:
                statusReq.setSyncRelationChainStatus(status);
                break;

        }

        api.updateSwitchStatus(statusReq)
                .subscribeOn(Schedulers.io())
                .subscribe(new UpdateSwitchObserver(this, type));
    }

    /**
     * Shows loading, then sends the current access token with isInitiative as activeQuit.
     * LogoutObserver clears loading and reports success.
     */
    public void logout(boolean isInitiative) {
        if (api == null) {
            api = RetrofitManager.getInstance().createService(AccountApi.class);
        }

        loadingLive.postValue(true);

        LogoutReq logoutReq = new LogoutReq();
        logoutReq.accessToken = LoginSession.getAccessToken();
        logoutReq.activeQuit = isInitiative;

        api.logout(logoutReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidCommonThreadPool.get())
                .subscribe(new LogoutObserver(this));
    }


    /**
     * Base of the observers in this package. It is a non-static inner class, so each subclass
     * constructor calls viewModel.super() to bind it to a view model. onSubscribe and onComplete
     * do nothing, so the Disposable is not kept and nothing here cancels a request.
     */
    public abstract class ResultObserver<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onComplete() {

        }

        /**
         * Default failure path: runs handleHttpError, then clears loadingLive. The overrides in
         * this package call super before their own step.
         */
        @Override
        public void onError(Throwable e) {
            handleHttpError(e);
            loadingLive.postValue(false);
        }


    }

    /**
     * Logs every error but parses only a retrofit HttpException. Its error body is read as JSON,
     * with error_msg preferred over errorMsg. A toast appears for error_code 20010, using a fixed
     * fallback text when no message is given, or for any non-empty message whose request URL lacks
     * /api/ktt. Any exception while reading or parsing, such as a body that is not JSON, is logged
     * and swallowed.
     */
    public void handleHttpError(Throwable e) {
        PLog.e(USER_CENTER_TAG, "http error: " + e);
        if (e instanceof HttpException) {
            try {

                // An OkHttp response body can be read only once, so it is read here and the string
                // is reused below.
                String errorBody = ((HttpException) e).response().errorBody().string();
                HttpException httpException = (HttpException) e;
                PLog.e(USER_CENTER_TAG, "error message: " + errorBody);

                String url = httpException.response().raw().request().url().toString();
                PLog.e(USER_CENTER_TAG, "handleHttpError, error url: " + url);

                JSONObject jsonObject = new JSONObject(errorBody);

                // optLong returns 0 when the key is missing or not a number, so such bodies fall
                // through to the message branch.
                long errorCode = jsonObject.optLong("error_code");
                String errorMsg;
                if (!TextUtils.isEmpty(jsonObject.optString("error_msg", ""))) {
                    errorMsg = jsonObject.optString("error_msg", "");
                } else {
                    errorMsg = jsonObject.optString("errorMsg", "");
                }

                if (errorCode == 20010L) {
                    if (TextUtils.isEmpty(errorMsg)) errorMsg = "系统维护中";
                    ToastUtils.showToastMessage(errorMsg);
                } else if (!TextUtils.isEmpty(errorMsg) && !url.contains("/api/ktt")) {
                    ToastUtils.showToastMessage(errorMsg);
                }

            } catch (Exception ex) {
                PLog.e(USER_CENTER_TAG, "Exception: " + ex);
            }
        }
    }

}
