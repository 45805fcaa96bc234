/*
 * Registers a push channel's token with the backend. bindToken fills a BindRequest with build,
 * device and OS details plus the token, sends it through the Retrofit DeviceInfoApi, and handles
 * the answer on the Android main thread. Success is logged. A failure goes to BaseTokenObserver,
 * which logs the HTTP error body through logHttpError and then shows a toast. getInstance offers
 * one lazily created shared instance.
 */
package push;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.DeviceUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import app.bind.BindRequest;
import app.info.AppBuildInfo2;
import app.net.retrofit.RetrofitManager;
import device2.DeviceInfoApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;

import kotlin.Unit;

import retrofit2.HttpException;

public class PushTokenManager {

    public static volatile PushTokenManager instance;

    public PushTokenManager() {
    }

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static PushTokenManager getInstance() {
        if (instance == null) {
            synchronized (PushTokenManager.class) {
                if (instance == null) {
                    instance = new PushTokenManager();
                }
            }
        }
        return instance;
    }

    public void bindToken(String channelType, String token) {
        BindRequest bindRequest = new BindRequest();
        bindRequest.versionName = AppBuildInfo2.getRealVersionName();
        bindRequest.model = Build.MODEL;
        bindRequest.enabled = true;
        bindRequest.osInfo = DeviceUtils.getOsInfo();
        HashMap<String, String> extras = new HashMap<>();
        // An empty or null token leaves extras empty while channelType is still set, so the
        // request names the channel without a token.
        if (!TextUtils.isEmpty(token)) {
            extras.put(channelType, token);
        }
        bindRequest.extras = extras;
        bindRequest.timestamp = TimeStamp.getRealLocalTime();
        bindRequest.platform = "android";
        bindRequest.channelType = channelType;
        PLog.i("PushToken.Manager", bindRequest.toString());
        // Subscribing starts the request. The Disposable passed to onSubscribe is not kept, so
        // nothing here cancels the call once it has started.
        RetrofitManager.getInstance()
                .createService(DeviceInfoApi.class)
                .recordDeviceInfo(bindRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseTokenObserver<Unit>() {
                    @Override
                    public void onNext(Unit t) {
                        PLog.i("PushToken.Manager", "bindToken success. channelType : " + channelType + " token : " + token);
                    }
                });
    }

    public void logHttpError(Throwable t) {
        PLog.e("PushToken.Manager", "http error: " + t);
        // Only an HttpException carries a response to read; any other throwable gets just the
        // first log line.
        if (t instanceof HttpException) {
            try {
                // Reading the body through response().d().p() can throw IOException, which is
                // logged in place of the message.
                String errorMsg = ((HttpException) t).response().d().p();
                PLog.e("PushToken.Manager", "error message: " + errorMsg);
            } catch (IOException e) {
                PLog.e("PushToken.Manager", "IOException: " + e);
            }
        }
    }

    /**
     * Declared as an inner class, not a static one, so onError can call the enclosing instance's
     * logHttpError. Subclasses supply only onNext.
     */
    public abstract class BaseTokenObserver<T> implements Observer<T> {

        @Override
        public void onError(Throwable error) {
            logHttpError(error);
            ToastUtils.showToastMessage("网络异常");
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onSubscribe(Disposable d) {
        }
    }
}
