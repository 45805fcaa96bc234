/*
 * Creates and holds one shared Retrofit instance and its OkHttpClient. Construction goes through
 * RetrofitBootstrap, which stores the injected interceptor set and then runs
 * createInterceptorList, initClient and buildRetrofit in that order; initClient reads
 * injectedInterceptors and buildRetrofit needs clientBuilder. The client uses the CookieManager
 * instance, 15-second timeouts, HttpDns, certificate pinning and connection retry.
 */
package app.net.retrofit;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.kuaituantuan.network.TrustConfig;
import com.valdanor.kuaituantuan.network.cookie.CookieManager;
import com.valdanor.pinduoduo.basekit.http.dns.HttpDns;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.ele.lancet.base.annotations.Inject;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Retrofit;

public final class RetrofitManager {
    public static volatile RetrofitManager instance;
    public List<Interceptor> interceptors;
    public Retrofit retrofit;
    public OkHttpClient.Builder clientBuilder;
    @Inject
    public Set<Interceptor> injectedInterceptors;

    /**
     * Double-checked locking: the volatile field publishes only a fully constructed manager, and
     * the constructor has already built the client and Retrofit by then.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a fresh list and a fresh builder each time, so calling it again rebuilds the client
     * without duplicating interceptors.
     */
    public final void createInterceptorList() {
        interceptors = new ArrayList<>();
        initClient();
    }

    public final void buildRetrofit() {
        // 初始化长链接配置
        LongLinkHelper.loadConfig();

        // 获取 baseUrl
        String baseUrl = HttpConfig.getHost();
        PLog.i("Network.RetrofitManager", "buildRetrofit, baseUrl: " + baseUrl);

        // Retrofit asks converter factories in order, so scalars handles String and primitive
        // bodies before Gson receives the rest.
        retrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        PLog.i("Network.RetrofitManager", "Retrofit created");
    }

    public final void initClient() {
        clientBuilder = new OkHttpClient.Builder()
                .cookieJar(CookieManager.getInstance())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .dns(new HttpDns())
                .certificatePinner(TrustConfig.buildCertificatePinner())
                .retryOnConnectionFailure(true);

        // OkHttp runs application interceptors in the order they are added, so these three run in
        // this order, ahead of every injected one.
        interceptors.add(0, new HeaderInterceptor());
        interceptors.add(new KickOutInterceptor());
        interceptors.add(new LongLinkInterceptor());

        for (int i = 0; i < interceptors.size(); i++) {
            clientBuilder.addInterceptor(interceptors.get(i));
        }

        // A null injected set or null entries in it are skipped.
        if (injectedInterceptors != null) {
            for (Interceptor interceptor : injectedInterceptors) {
                if (interceptor != null) {
                    clientBuilder.addInterceptor(interceptor);
                }
            }
        }

        buildRetrofit();
    }

    public RetrofitManager() {
        RetrofitBootstrap.setupManager(this);
    }

    public static void reinitInterceptors(RetrofitManager manager) {
        manager.createInterceptorList();
    }

    public static void setInjectedInterceptors(RetrofitManager manager, Set injectedInterceptors) {
        manager.injectedInterceptors = injectedInterceptors;
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Retrofit's client was already built from this builder, so later changes affect only clients
     * built from it afterwards.
     */
    public OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }
}
