/*
 * Loads two native libraries, "tronav" and "tronavx", at most once each per process and tells
 * registered callbacks when "tronavx" becomes available. Volatile flags give a lock-free fast
 * path, with double-checked locking on the class guarding the actual load. loadTronAv always goes
 * on to ensureTronAvx. When "tronavx" fails to load and an experiment flag is on, the library is
 * fetched on demand and loading is retried from the fetch callback.
 */
package tron.av;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import app.norrevex.NorreVexUtil;
import app.shell.ExpConfigShell;

import com.valdanor.core.log.Logger;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class TronAvLoader {

    public interface LoadCallback {
        void onLoaded();
    }

    public static volatile boolean tronavxLoaded = false;

    public static volatile boolean tronavLoaded = false;

    /**
     * Copy-on-write lets listeners be added while a notification pass runs; such listeners are not
     * called in that pass.
     */
    public static final CopyOnWriteArrayList<LoadCallback> listeners = new CopyOnWriteArrayList<>();

    public static void notifyLoadSuccess() {
        Logger.i("TronAVApi", "onLoadSucc called");
        // Runs on the looper thread the success callback was posted to, not necessarily the thread
        // that loaded the library.
        for (LoadCallback listener : listeners) {
            listener.onLoaded();
        }
    }

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            Logger.i("TronAVApi", name + " load succ");
            return true;
        } catch (Throwable t) {
            Logger.i("TronAVApi", name + " load failed:" + Log.getStackTraceString(t));
            return false;
        }
    }

    public static boolean loadTronAv() {
        if (!tronavLoaded) {
            synchronized (TronAvLoader.class) {
                if (!tronavLoaded) {
                    tronavLoaded = TronAvLoader.loadLibrary("tronav");
                }
            }
        }
        // Runs whether or not "tronav" loaded, and the return value reports only "tronav".
        ensureTronAvx();
        return tronavLoaded;
    }

    public static boolean ensureTronAvx() {
        // A flag once set true is never reset in this class, so later calls return here without
        // locking.
        if (tronavxLoaded) return true;
        synchronized (TronAvLoader.class) {
            if (!tronavxLoaded) {
                tronavxLoaded = TronAvLoader.loadLibrary("tronavx");
            }
            if (tronavxLoaded) {
                try {
                    // Callbacks go to the calling thread's looper when there is one, otherwise to
                    // the main looper, so they run after this method returns.
                    Looper looper = Looper.myLooper();
                    if (looper == null) {
                        looper = Looper.getMainLooper();
                    }
                    Handler handler = new Handler(looper);
                    handler.post(() -> {
                        TronAvLoader.notifyLoadSuccess();
                    });
                    Logger.i("TronAVApi", "Post callback called");
                } catch (Throwable throwable) {
                    Logger.i("TronAVApi", "Post callback failed " + Log.getStackTraceString(throwable));
                }
            }
        }
        if (!tronavxLoaded) {
            // Only the exact text "true" (any case) turns the fetch on; a missing value falls back
            // to "false".
            if (Boolean.parseBoolean(ExpConfigShell.getInstance().getExpValue("ab_tronav_download_6080", "false"))) {
                // fetch the library on demand and retry loading once it is ready
                NorreVexUtil.fetchSo(Collections.singletonList("tronavx"), new NorreVexUtil.SoReadyCallback() {
                    @Override
                    public void onReady(@NonNull String name) {
                        Logger.i("TronAVApi", "checkAndFetchSo onReady " + name);
                        ensureTronAvx();
                    }
                });
            }
        }
        return tronavxLoaded;
    }
}
