/*
 * Decodes a fixed set of skin mask and filter PNGs in the background ahead of use, so callers can
 * take a ready Bitmap instead of decoding on demand. The path set is memoized and first computed
 * on a worker thread at class load. startPreload submits one decode per path and stores its Future
 * in a map guarded by lock, and takePreloaded removes and waits on that Future, handing each
 * preloaded bitmap out at most once.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.effect.e_component.utils.Suppliers;
import com.valdanor.pinduoduo.effect.e_component.utils.Supplier;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.effect.EffectApiKeys;

import app.effect2.Foundations;

import app.goku.ExceptionReporter;

import effect3.EffectEngineFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * description：预加载皮肤文件的位图
 */
@Domain(author = "张三")
public class BitmapCache {
    public static final String TAG = EffectApiKeys.buildKey("ImageCodecBitmapCache");

    /**
     * 用于保证仅仅只会执行一次 startPreload 方法
     */
    public static final AtomicBoolean preloadStarted = new AtomicBoolean(true);
    /**
     * 预加载图片
     */
    public static Map<String, Future<Bitmap>> futures;
    public static final Object lock = new Object();
    /**
     * 需要进行预加载的图片
     */
    public static final Supplier<Collection<String>> skinFilePaths;

    static {
        // Memoized so the engine is queried once; the background get computes the set before first
        // use.
        skinFilePaths = Suppliers.memoize(BitmapCache::buildSkinFileSet);
        futures = new HashMap(7);
        Supplier supplier = skinFilePaths;
        //后台初始化预加载列表
        Foundations.foundation().THREAD().getWorkExecutor().execute(supplier::get, "ImageCodecBitmapCache#init");
    }

    /**
     * Decodes into ARGB_8888; returns null when the file cannot be decoded, or when decoding
     * throws, which is also reported.
     */
    @Nullable
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            ExceptionReporter.getInstance().report(e);
            return null;
        }
    }

    /**
     * Blocks until the matching decode finishes. Returns null for paths outside the set, for paths
     * not yet submitted or already taken, and when decoding failed.
     */
    public static Bitmap takePreloaded(@NonNull String skinFilePath) {
        // 当前skin file在预加载列表中
        if (skinFilePaths.get().contains(skinFilePath)) {
            try {
                Future<Bitmap> future;
                synchronized (lock) {
                    // Removing rather than reading means a second call for the same path gets
                    // null.
                    future = futures.remove(skinFilePath);
                }
                if (future != null) {
                    return future.get();
                }
            } catch (Exception e) {
                Foundations.foundation().LOG().e(TAG, e);
            }
        }
        return null;
    }


    /**
     * Paths sit under the parent directory of the engine's storage root; when the root is null the
     * set is empty and nothing is preloaded.
     */
    public static Collection buildSkinFileSet() {
        String libraryPath =
                EffectEngineFactory.createEngine().getEffectResourceRepository().getStorageRoot();
        if (libraryPath == null) {
            return Collections.emptyList();
        }
        String modelsRoot = new File(libraryPath).getParent();
        return Collections.unmodifiableSet(new HashSet(Arrays.asList(
                modelsRoot + "/smoothSkin/faceMask/faceMask.png",
                modelsRoot + "/smoothSkin/new_smooth/skin_model.png",
                modelsRoot + "/smoothSkin/faceMask_2/faceMask.png",
                modelsRoot + "/smoothSkin/faceMask_3/faceMask.png",
                modelsRoot + "/smoothSkin/filter/white.png",
                modelsRoot + "/smoothSkin/filter/newWhite.png",
                modelsRoot + "/partSmooth/faceMask/faceMask.png",
                modelsRoot + "/skinWhite/faceMask_3/faceMask.png",
                modelsRoot + "/skinWhite/filter/white.png",
                modelsRoot + "/skinWhite/filter/newWhite.png"
        )));
    }

    public static void startPreload() {
        // compareAndSet lets only the first caller submit decodes, even across threads.
        if (preloadStarted.compareAndSet(true, false)) {
            Foundations.foundation().LOG().i(TAG, "start preload...");
            for(String path: skinFilePaths.get()){
                Future future = ThreadPoolProxy.getInstance().getExecutor(ThreadBiz.Effect)
                        .submitCallable(ThreadBiz.Effect, "ImageCodecBitmapCache#preload", new Callable<Bitmap>() {
                            @Override
                            public Bitmap call() throws Exception {
                                return decodeBitmap(path);
                            }
                        });
                // Each Future is stored right after submission; a take that arrives before the put
                // finds nothing and returns null.
                synchronized (lock) {
                    futures.put(path, future);
                }
            }

        }
    }

}
