/*
 * Loads account data over Retrofit and publishes it through LiveData fields that views observe.
 * fetchConfig and queryUserBase share one lazily created KttApi service, switch delivery to the
 * main thread and subscribe with observers built on BaseAccountObserver. Each such observer adds
 * its Disposable to the shared CompositeDisposable, which onCleared empties. Successful results
 * land in configLiveData or userBaseLiveData, and every error is logged.
 */
package com.valdanor.ktt.ktt;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.net.retrofit.RetrofitManager;

import com.tencent.mars.xlog.PLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.HttpException;

import io.reactivex.Observer;

public class AccountViewModel extends AndroidViewModel {
    /**
     * Written by QueryUserBaseObserver.onNext.
     */
    public MutableLiveData<UserBaseResponse> userBaseLiveData = new MutableLiveData<>();
    /**
     * Only queryUserBase failures reach this field; fetchConfig errors are logged and nothing
     * more.
     */
    public MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    /**
     * Written by ProfileObserver.onNext with the proxy list.
     */
    public MutableLiveData<ProxyListResponse> configLiveData = new MutableLiveData<>();
    public KttApi userService;
    /**
     * Holds every subscription made through BaseAccountObserver.onSubscribe, so clearing it stops
     * all pending requests at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AccountViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * For an HttpException, also logs the HTTP status message carried by the response.
     */
    public final void logError(Throwable throwable) {
        PLog.e("Input.AccountViewModel", "http error: " + throwable);
        if (throwable instanceof HttpException) {
            PLog.e("Input.AccountViewModel", "error message: " + ((HttpException) throwable).message());
        }
    }

    public void fetchConfig() {
        // Created on first use by either fetch method and then reused by both.
        if (userService == null) {
            userService = RetrofitManager.getInstance().createService(KttApi.class);
        }
        // Results are moved to the main thread because the observers call
        // MutableLiveData.setValue, which must run there.
        userService.listProxies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProfileObserver(this));

    }

    public void queryUserBase() {
        if (userService == null) {
            userService = RetrofitManager.getInstance().createService(KttApi.class);
        }
        userService.queryUserBase()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QueryUserBaseObserver(this));
    }

    @Override
    protected void onCleared() {
        // Disposing before the super call means a late response can no longer write into a cleared
        // view model.
        disposables.clear();
        super.onCleared();
    }

    /**
     * Shared observer base: subscriptions are disposed when the view model is cleared, completion is
     * ignored, and errors are only logged.
     * Subclasses that override onError call super to keep that log.
     */
    public abstract class BaseAccountObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    }

}
