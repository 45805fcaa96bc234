/*
 * Builds a GlProcessorJniService either directly or, when native libraries are not ready or a flag
 * forces it, as a dynamic proxy whose CachingInvocationHandler records calls and answers them from
 * a fallback delegate until the real service exists. create picks the path from the calling
 * thread, the preload state and two AB flags that are read once at class initialization. The
 * handler then loads the dispatch library at once or waits as a preload listener, and onPrepared
 * builds the real service on the IO executor. Recorded calls are replayed on the first draw after
 * readiness, and recorded setBizType calls are replayed before any initEffectEngine* call is
 * forwarded.
 */
package com.valdanor.effect.render_engine_sdk;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.render_engine_sdk.soload.EffectSoLoad;
import com.valdanor.effect.render_engine_sdk.soload.EffectSoPreload;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.utils.Suppliers;
import com.valdanor.pinduoduo.effect.e_component.utils.Supplier;

import renderengine.EffectKeyUtils;

import app.effect2.Foundations;

import effect.callback.ProgressCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.goku.ExceptionReporter;

/**
 * 创建GlProcessorJniService；so未就绪时返回代理，调用先被缓存，加载完成后再转发到真实实现
 */
@Domain(author = "jdoe")
public class DispatcherGlProcessorJniServiceFactory {

  /**
   * Prefixed tag shared by every log line and exception report in this factory and its handler.
   */
  public static final String TAG = EffectKeyUtils.addPrefix("DispatcherGlProcessorJniService");


  /**
   * The handler reads this to choose between the blocking path and the IO-executor path with a
   * stored service reference.
   */
  public static boolean isAbCreateEngineFixAnr() {
    return abCreateEngineFixAnr;
  }

  public static String getTag() {
    return TAG;
  }

  /**
   * Both flags are static final, so the AB values are sampled once and stay fixed for the life of
   * the loaded class.
   */
  public static final boolean abForceCreateGlProcessorJniByProxy = Foundations.foundation().AB().isFlowControl("ab_force_create_glprocessorjni_by_proxy_64500", false);
  public static final boolean abCreateEngineFixAnr = Foundations.foundation().AB().isFlowControl("ab_create_engine_fix_anr_64500", false);



  /**
   * Flag off: proxy only when on the UI thread, not preloaded, loaded false and checkAllSoReady
   * false. Flag on: proxy when on the UI thread with loaded false, when forced, or when none of
   * the three readiness checks pass. For example, with the flag on and the call on a background
   * thread with isPreloaded true, a direct service is returned unless the force flag is set.
   */
  public static GlProcessorJniService create(@NonNull Context context, @NonNull String prefix, @Nullable ProgressCallback progressCallback) {
    GlProcessorJniService service;
    boolean uiThread = Looper.myLooper() == Looper.getMainLooper();
    EffectSoPreload.getInstance().preloadSo();
    boolean isSoLoaded = EffectSoLoad.isPreloaded();
    boolean allSoReady = EffectSoLoad.loaded.get();
    // Short-circuiting means checkAllSoReady runs only when earlier terms don't decide; the same
    // supplier is handed to the handler, which calls it again.
    Supplier<Boolean> checkAllSoReady = EffectSoPreload.getInstance()::checkAllSoReady;
    if ((!abCreateEngineFixAnr && uiThread && !isSoLoaded && (!allSoReady && !checkAllSoReady.get()))
            ||
            (abCreateEngineFixAnr && ((uiThread && !allSoReady) || abForceCreateGlProcessorJniByProxy || (!isSoLoaded && !allSoReady && !checkAllSoReady.get())))) {

      // When the ANR flag is off, the handler calls get() on every forwarded call, so the supplier
      // is memoized rather than building a service per call.
      Supplier<GlProcessorJniService> serviceSupplier = Suppliers.memoize(() -> createServiceDirect(context, prefix));
      // Implementing both interfaces lets callers cast the result to
      // InternalGlProcessorJniService; the null-backed delegate answers every call while the
      // handler is pending.
      GlProcessorJniService proxy = (GlProcessorJniService) Proxy.newProxyInstance(GlProcessorJniService.class.getClassLoader(),
              new Class[]{GlProcessorJniService.class, InternalGlProcessorJniService.class},
              new CachingInvocationHandler(serviceSupplier, checkAllSoReady, new GlProcessorJniDelegate(null), progressCallback));
      // Progress 2 marks the proxy path; onSuccess is not called here.
      if (progressCallback != null) {
        progressCallback.onProgress(2);
      }
      service = proxy;
    } else {
      service = createDefaultService(context, prefix);
      if (progressCallback != null) {
        progressCallback.onProgress(1);
        progressCallback.onSuccess();
      }
    }
    Foundations.foundation().LOG().i(TAG, "%s; ui:%s; isSoLoaded:%s, abForceCreateGlProcessorJniByProxy:%s, abCreateEngineInNewType:%s", service, uiThread, allSoReady, abForceCreateGlProcessorJniByProxy, abCreateEngineFixAnr);
    return service;
  }

  /**
   * Never returns null: if the GlJniCreator scene fails to load, a GlProcessorJniDelegate with
   * null is returned instead of the native-backed service.
   */
  @NonNull
  public static GlProcessorJniService createDefaultService(@NonNull Context context, @NonNull String prefix) {
    GlProcessorJniService service;
    EffectSoPreload.getInstance().preloadSo();
    if (!EffectSoLoad.loadSoForScene(EffectSoLoad.Scene.GlJniCreator)) {
      Foundations.foundation().LOG().i(TAG, "effect engine so load fail!");
      service = new GlProcessorJniDelegate(null);
    } else {
      service = new DefaultGlProcessorJniService(context, prefix);
    }
    return service;
  }



  /**
   * Target of the proxy's service supplier.
   */
  public static GlProcessorJniService createServiceDirect(Context context, String prefix) {
    return createDefaultService(context, prefix);
  }


  /**
   * 在真实实现就绪前缓存调用并转发到兜底实现，就绪后首次draw时重放缓存的调用
   */
  public static class CachingInvocationHandler implements InvocationHandler, EffectSoPreload.PreloadListener {

    /**
     * Set only by loadService on the ANR-flag path and read by invoke there; stays null until the
     * IO task finishes.
     */
    @Nullable
    public GlProcessorJniService service;

    /**
     * Guarded by synchronizing on the list itself; holds method/argument pairs in call order,
     * never including draw.
     */
    public final List<Pair<Method, Object[]>> cachedCalls = new ArrayList<>();
    /**
     * While true, invoke records non-draw calls and answers from the fallback; cleared once the
     * real service is available or loading has failed.
     */
    public final AtomicBoolean isPending = new AtomicBoolean(true);
    /**
     * True means a replay is owed; the first draw clears it with compareAndSet, so the replay runs
     * once even across threads.
     */
    public final AtomicBoolean isReady = new AtomicBoolean(false);

    @NonNull
    public final Supplier<GlProcessorJniService> serviceSupplier;
    @NonNull
    public final InternalGlProcessorJniService fallbackService;

    /**
     * If libraries are ready now, the dispatch scene loads synchronously (flag off) or on the IO
     * executor (flag on); otherwise the handler registers itself through a WeakReference to get
     * onPrepared later.
     */
    public CachingInvocationHandler(@NonNull Supplier<GlProcessorJniService> serviceSupplier,
                                    @NonNull Supplier<Boolean> checkAllSoReady,
                                    @NonNull InternalGlProcessorJniService fallbackService, @Nullable ProgressCallback progressCallback) {
      this.serviceSupplier = serviceSupplier;
      this.fallbackService = fallbackService;
      if (checkAllSoReady.get()) {
        if (isAbCreateEngineFixAnr()) {
          onPreparedAsync(Suppliers.memoize(CachingInvocationHandler::loadDispatchSo));
        } else {
          onPrepared(EffectSoLoad.loadSoForScene(EffectSoLoad.Scene.DispatchGlProcessor));
        }
      } else {
        EffectSoPreload.getInstance().addListener(new WeakReference<>(this));
      }
    }

    public static Boolean loadDispatchSo() {
      return EffectSoLoad.loadSoForScene(EffectSoLoad.Scene.DispatchGlProcessor);
    }

    private void onPreparedValue(Supplier<Boolean> supplier) {
      onPrepared(supplier.get());
    }

    /**
     * Keeps the library load and onPrepared off the calling thread, which may be the UI thread.
     */
    public void onPreparedAsync(@NonNull Supplier<Boolean> loader) {
      Foundations.foundation().THREAD().getIoExecutor().execute(() -> onPreparedValue(loader),"GlProcessorJniServiceInvocationHandler#onPreparedNonBlock");
    }



    /**
     * Flags change only when the supplier returns non-null; otherwise isPending stays true and
     * calls keep being recorded.
     */
    private void loadService() {
      service = serviceSupplier.get();
      if (service != null) {
        isPending.set(false);
        isReady.set(true);
      }
    }

    /**
     * Flag off: service creation starts on the IO executor, but isPending is cleared at once, so
     * later forwarded calls fetch the service through the supplier on the caller's thread. A
     * failed load discards recorded calls and leaves isReady false, so nothing is replayed.
     */
    @Override
    public void onPrepared(boolean loaded) {
      Foundations.foundation().LOG().i(TAG, "onPrepared:%s", loaded);
      if (!isAbCreateEngineFixAnr()) {
        Foundations.foundation().THREAD().getIoExecutor().execute(() -> serviceSupplier.get(),"GlProcessorJniServiceInvocationHandler#onPrepared");
        if (!loaded) {
          synchronized (cachedCalls) {
            cachedCalls.clear();
          }
        }
        isPending.set(false);
        isReady.set(loaded);
      } else {
        // On the flag path, pending ends only after loadService has stored the service, so calls
        // keep being recorded until then.
        if (loaded) {
          Foundations.foundation().THREAD().getIoExecutor().execute(CachingInvocationHandler.this::loadService,"GlProcessorJniServiceInvocationHandler#onPrepared");
        } else {
          synchronized (cachedCalls) {
            cachedCalls.clear();
          }
          isPending.set(false);
          isReady.set(false);
        }
      }
    }

    /**
     * The list is snapshotted and cleared under the lock, then invoked outside it in original
     * order; each failure is reported and the remaining calls still run.
     */
    public final void invokeCachedCalls(@Nullable GlProcessorJniService service) {
      ArrayList<Pair<Method, Object[]>> calls;
      synchronized (cachedCalls) {
        calls = new ArrayList<>(cachedCalls);
        cachedCalls.clear();
      }
      for (Pair<Method, Object[]> call : calls) {
        try {
          if (Foundations.foundation().APP_TOOLS().isDebug()) {
            Foundations.foundation().LOG().i(TAG, "invoke cached method:%s", call.first.getName());
          }
          call.first.invoke(service, call.second);
        } catch (Exception e) {
          ExceptionReporter.getInstance().reportWithTag(e, TAG);
        }
      }
    }

    /**
     * Only setBizType entries run here; successful ones are removed, and failed ones stay for the
     * draw-time replay.
     */
    public final void replaySetBizType(@Nullable GlProcessorJniService service) {
      synchronized (cachedCalls) {
        Iterator<Pair<Method, Object[]>> iterator = cachedCalls.iterator();
        while (iterator.hasNext()) {
          Pair<Method, Object[]> call = iterator.next();
          if (TextUtils.equals(call.first.getName(), "setBizType")) {
            try {
              call.first.invoke(service, call.second);
              Foundations.foundation().LOG().i(TAG, "invoke cached setBizType!!");
              iterator.remove();
            } catch (Exception e) {
              ExceptionReporter.getInstance().reportWithTag(e, TAG);
            }
          }
        }
      }
    }

    /**
     * Order within one call: a draw that claims isReady first replays the recorded calls, then the
     * call is forwarded if not pending. A successful forward returns directly; an exception is
     * reported and the fallback answers.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      if (TextUtils.equals("draw",name) && isReady.compareAndSet(true, false)) {
        Foundations.foundation().LOG().i(TAG, "do invoke cached method,size=%d", cachedCalls.size());
        invokeCachedCalls(isAbCreateEngineFixAnr() ? service : serviceSupplier.get());
      }
      if (!isPending.get()) {
        try {
          // The prefix match covers every initEffectEngine overload, including
          // initEffectEngineWihtAlgo.
          if (name.startsWith("initEffectEngine")) {
            replaySetBizType(isAbCreateEngineFixAnr() ? service : serviceSupplier.get());
          }
          return method.invoke(isAbCreateEngineFixAnr() ? service : serviceSupplier.get(), args);
        } catch (Exception e) {
          ExceptionReporter.getInstance().reportWithTag(e, TAG);
        }
      } else {
        synchronized (cachedCalls) {
          if(!TextUtils.equals("draw", name)) {
            cachedCalls.add(new Pair<>(method, args));
          }
        }
      }
      // Reached while pending, or after forwarding threw, so callers always get the fallback's
      // return value.
      return method.invoke(fallbackService, args);
    }

  }


}
