/*
 * Keeps share-screen state in LiveData fields and fills them from network calls and the scene
 * store. fetchShareInfo sends the personal-info and QR-code requests side by side, and
 * loadCustomWatermark fetches a watermark setting. Each reply reaches a ShareObserver subclass on
 * the main thread, and that subclass posts into this view model's fields. The constructor hands
 * setup to ShareViewModelInjector, which sets the SceneStore before creating the LiveData, so both
 * exist once construction ends.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.kuaituantuan.data.service.CustomWatermarkReq;
import com.valdanor.kuaituantuan.data.service.CustomWatermarkResp;
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq;
import com.valdanor.kuaituantuan.data.service.Watermark;
import com.valdanor.kuaituantuan.data.service.WatermarksInfo;

import java.io.IOException;
import java.util.List;

import app.api2.WatermarkApi;
import app.net.retrofit.RetrofitManager;
import scene.store.SceneStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.ele.lancet.base.annotations.Inject;

import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class ShareViewModel extends ViewModel {
    /**
     * WatermarkObserver and MiniProgramCodeObserver log under this same text written as a literal,
     * so renaming it means changing them too.
     */
    private static final String TAG = "Share.ShareViewModel";
    /**
     * 头像信息
     */
    public MutableLiveData<String> avatar;
    /**
     * 用户名
     */
    public MutableLiveData<String> nickname;
    /**
     * 二维码url
     */
    public MutableLiveData<String> qrCodeUrl;
    /**
     * 是否加载中
     */
    public MutableLiveData<Boolean> loading;

    /**
     * 用户Uin
     */
    public MutableLiveData<String> uin;

    /**
     * 分享相关接口
     */
    public ShareApi shareApi;

    /**
     * Created on the first loadCustomWatermark call and null before that.
     */
    public WatermarkApi watermarkApi;

    /**
     * The injector sets this from ServiceLocator.getCloudStorage during construction;
     * observeWatermarks and loadDefaultWatermarks call it without a null check.
     */
    @Inject
    public SceneStore injectedDependency;

    /**
     * Fed by parseWatermarks and WatermarkObserver: the second WatermarksInfo argument is 0 from
     * parseWatermarks and from a failed server parse, 1 for a parsed server list, and 2 with a
     * null list for server type 2.
     */
    public MutableLiveData<WatermarksInfo> watermarksInfo;

    public ShareViewModel() {
        ShareViewModelInjector.injectShareViewModel(this);
    }

    public static void initFields(ShareViewModel viewModel) {
        viewModel.initFieldValues();
    }

    public static void setDependency(ShareViewModel viewModel, SceneStore dependency) {
        viewModel.injectedDependency = dependency;
    }

    /**
     * 初始化字段，由注入器在构造时调用
     */
    public final void initFieldValues() {
        avatar = new MutableLiveData<>();
        nickname = new MutableLiveData<>();
        qrCodeUrl = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        uin = new MutableLiveData<>();
        // The APIs start null and are built lazily through RetrofitManager by fetchShareInfo and
        // loadCustomWatermark.
        shareApi = null;
        watermarkApi = null;
        watermarksInfo = new MutableLiveData<>();
    }

    /**
     * 获取界面分享信息
     *
     * @param mUin      mUin
     * @param momentsId momentsId
     * @param scene     scene
     */
    public void fetchShareInfo(String mUin, String momentsId, int scene) {
        if (shareApi == null) {
            shareApi = RetrofitManager.getInstance().createService(ShareApi.class);
        }
        // postValue lets this run from any thread; the QR observer or any error resets it.
        loading.postValue(true);
        PersonalInfoReq personalInfoReq = new PersonalInfoReq(mUin);
        // Both requests run in parallel on the IO scheduler; loading is cleared by the QR reply or
        // by an error from either call, but not by the personal-info reply.
        shareApi.queryPersonalInfo(personalInfoReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PersonalInfoObserver(this));

        MiniProgramCodeReq req = new MiniProgramCodeReq();
        req.momentsId = momentsId;
        req.genQrScene = scene;
        req.sharedUin = mUin;
        shareApi.genQrCode(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MiniProgramCodeObserver(this));
    }

    /**
     * common http error logger
     *
     * @param throwable throwable
     */
    public final void logHttpError(Throwable throwable) {
        PLog.e(TAG, "http error: " + throwable);
        if (throwable instanceof HttpException) {
            try {
                // string() reads and consumes the OkHttp error body, so it cannot be read again
                // afterwards.
                String errorBody = ((HttpException) throwable).response().errorBody().string();
                PLog.e(TAG, "error message: " + errorBody);
            } catch (IOException e) {
                PLog.e(TAG, "IOException: " + e);
            }
        }
    }

    public void loadCustomWatermark(String miniProgramCodeUrl) {
        if (watermarkApi == null) {
            watermarkApi = RetrofitManager.getInstance().createService(WatermarkApi.class);
        }

        CustomWatermarkReq req = new CustomWatermarkReq(miniProgramCodeUrl);

        // The blocking execute() runs inside fromCallable on the IO scheduler, and its exceptions,
        // IOException included, reach WatermarkObserver.onError, so this catch only sees failures
        // while the chain is built or subscribed.
        try {
            Observable.fromCallable(() -> requestWatermark(req))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WatermarkObserver(this));
        } catch (Exception exception) {
            PLog.e(TAG, exception.getMessage() == null ? "" : exception.getMessage());
        }
    }

    private Response<CustomWatermarkResp> requestWatermark(CustomWatermarkReq req) throws Exception {
        return watermarkApi.queryWatermark(req).execute();
    }

    /**
     * While owner is active, each value the store emits for scene 3 is parsed again and replaces
     * watermarksInfo.
     */
    public void observeWatermarks(@NonNull LifecycleOwner owner) {
        injectedDependency.observeSceneString(3)
                .observe(owner, s -> parseWatermarks(s));
    }

    private void parseWatermarks(String watermarkStr) {
        // An empty string and unparseable JSON both post a null list with flag 0.
        if (watermarkStr.isEmpty()) {
            watermarksInfo.postValue(new WatermarksInfo(null, 0));
        } else {
            try {
                // The anonymous TypeToken subclass keeps the List<Watermark> element type at
                // runtime, which Gson needs to build Watermark objects.
                List<Watermark> watermarks = JsonUtils.fromJson(watermarkStr, new TypeToken<List<Watermark>>() {
                }.getType());
                watermarksInfo.postValue(new WatermarksInfo(watermarks, 0));
            } catch (Exception exception) {
                watermarksInfo.postValue(new WatermarksInfo(null, 0)); //解析失败直接使用默认制图信息
            }
        }
    }

    /**
     * Asks the store for the same scene 3 that observeWatermarks listens to; WatermarkObserver
     * calls this for type 0 or a missing type.
     */
    public void loadDefaultWatermarks() {
        injectedDependency.observeSceneText(3);
    }

    /**
     * It is an inner class so that onError can reach logHttpError and loading on the owning view
     * model; subclasses supply only onNext and bind with viewModel.super(). onSubscribe keeps no
     * Disposable, so nothing here cancels a running request.
     */
    public abstract class ShareObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
        }

        @Override
        public void onError(Throwable e) {
            logHttpError(e);
            loading.postValue(false);
        }

        @Override
        public void onComplete() {

        }
    }
}
