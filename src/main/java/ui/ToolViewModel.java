/*
 * Holds the tool list and gray-test state as LiveData for observers. loadTools builds the tool
 * list synchronously. loadGrayInfo queries one AB key through a lazily created Retrofit service
 * and delivers the result on the main thread to a GrayInfoObserver. Observers built on
 * BaseGrayObserver route their errors to handleError, and the two mark methods persist red-dot
 * flags in MMKV.
 */
package ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.data.service.GrayInfoReq;
import com.valdanor.kuaituantuan.data.service.GrayItem;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.user_center.tools.ToolItem;

import app.gray.GrayInfoApi;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.net.retrofit.RetrofitManager;

import retrofit2.HttpException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observer;

public class ToolViewModel extends ViewModel {

    /**
     * Created on the first loadGrayInfo call and reused by later calls.
     */
    public GrayInfoApi api = null;

    public MutableLiveData<Long> userIdLiveData = new MutableLiveData<>();
    public MutableLiveData<List<ToolItem>> toolsLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> boolLiveData = new MutableLiveData<>();
    public MutableLiveData<GrayItem> grayItemLiveData = new MutableLiveData<>();

    /**
     * Subclasses supply only onNext. The Disposable is not kept, completion is ignored, and errors
     * go to the enclosing model's handleError.
     */
    public abstract class BaseGrayObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable e) {
            handleError(e);
        }
    }

    public void handleError(Throwable e) {
        PLog.e("Home.ToolViewModel", "http error: " + e);
        // For HTTP errors, the error body text is also logged. Reading it can throw IOException,
        // which is logged instead.
        if (e instanceof HttpException) {
            try {
                PLog.e("Home.ToolViewModel"
                        , "error message: " + ((HttpException) e).response().errorBody().string());
            } catch (IOException ex) {
                PLog.e("Home.ToolViewModel", "IOException: " + ex);
            }
        }
    }

    public void loadTools(boolean debugMode) {
        final List<ToolItem> items = new ArrayList<>();
        // Debug mode shows four fixed tools; otherwise every ToolItem constant is shown, in the
        // order values() returns.
        if (debugMode) {
            items.add(ToolItem.CreateKttGroup);
            items.add(ToolItem.AlbumCustomer);
            items.add(ToolItem.AppCheckUpgrade);
            items.add(ToolItem.AppSetting);
        } else {
            items.addAll(Arrays.asList(ToolItem.values()));
        }
        for (ToolItem item : items) {
            item.init();
        }
        // The flag is set on the static AppCheckUpgrade constant, so any list holding that
        // constant sees it.
        ToolItem.AppCheckUpgrade.setShowRedPoint(AppUpgradeChecker.needsUpgrade());
        // setValue must run on the main thread, so loadTools has to be called there.
        toolsLiveData.setValue(items);
    }

    public void loadGrayInfo(int groupId, final String abKey) {
        if (null == api) {
            api = RetrofitManager.getInstance().createService(GrayInfoApi.class);
        }
        List<String> abKeys = new ArrayList<>();
        abKeys.add(abKey);
        GrayInfoReq grayInfoReq = new GrayInfoReq(groupId, false, abKeys);
        // Results are moved to the main thread because GrayInfoObserver publishes them with
        // setValue.
        api.queryGrayInfo(grayInfoReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GrayInfoObserver(this, abKey));
    }

    public void markWxGroupRedDotShown() {
        // Only writes true; nothing here resets the flag.
        MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).encodeBoolean("key_is_wx_group_red_dot_show", true);
    }

    public void markAlbumMoveRedDotShown() {
        MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).encodeBoolean("key_is_album_move_red_dot_show", true);
    }
}
