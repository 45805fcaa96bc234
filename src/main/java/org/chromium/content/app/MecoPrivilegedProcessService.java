/*
 * Service that hosts a child service loaded at bind time from a separate dex file. onBind builds a
 * class loader from the dex and native library paths carried in the intent, creates the child
 * reflectively, runs its onCreate and onBind, and returns the child's binder; onDestroy forwards
 * to the child and drops it. The child exists only after a successful onBind.
 */
package org.chromium.content.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import reflect.ReflectInvoker;

import utils.MecoUtils;

import meco.support.MecoClassLoaderFactory;

import java.io.File;

import meco.logger.MLog;

public class MecoPrivilegedProcessService extends Service {
    public Object childService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        MLog.i("Meco.MecoPrivilegedProcessService", "onBind");
        final String dexPath = intent.getStringExtra("com.android.meco.meco_dex_path");
        final String nativeLibPath = intent.getStringExtra("com.android.meco.meco_native_lib_path");
        MLog.i("Meco.MecoPrivilegedProcessService", "onBind, dexPath: %s, nativeLibPath: %s", dexPath, nativeLibPath);
        try {
            // The third argument is built from the dex file's parent directory and "odex"; a
            // missing dexPath extra makes new File throw, which the catch turns into a null
            // binder.
            ClassLoader classLoader = MecoClassLoaderFactory.createClassLoader(getApplicationContext(), dexPath, MecoUtils.childPath(new File(dexPath).getParent(), "odex"), nativeLibPath);
            Object contextWrapperFactory = ReflectInvoker.invoke(null, classLoader.loadClass("org.chromium.components.embedder_support.application.ClassLoaderContextWrapperFactory"), "get", new Class[]{Context.class}, new Object[]{getApplicationContext()});
            childService = ReflectInvoker.invoke(null, classLoader.loadClass("org.chromium.content_public.app.ChildProcessServiceFactory"), "create", new Class[]{Service.class, Context.class}, new Object[]{this, contextWrapperFactory});
            // The child's onCreate runs here rather than in this service's onCreate because the
            // class loader depends on paths that only the bind intent supplies.
            ReflectInvoker.invoke(childService, childService.getClass(), "onCreate", new Class[]{}, new Object[]{});
            return (IBinder) ReflectInvoker.invoke(childService, childService.getClass(), "onBind", new Class[]{Intent.class}, new Object[]{intent});
        } catch (Throwable throwable) {
            MLog.e("Meco.MecoPrivilegedProcessService", "onBind, fail:", throwable);
        }
        // Any failure in loading or reflection ends here, so the bind yields no interface.
        return null;
    }

    @Override
    public void onCreate() {
        MLog.i("Meco.MecoPrivilegedProcessService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        MLog.i("Meco.MecoPrivilegedProcessService", "onDestroy");
        super.onDestroy();
        if (childService != null) {
            try {
                ReflectInvoker.invoke(childService, childService.getClass(), "onDestroy", new Class[]{}, new Object[]{});
            } catch (Throwable throwable) {
                MLog.e("Meco.MecoPrivilegedProcessService", "onDestroy, fail:", throwable);
            }
            // Cleared even when the forwarded call fails.
            childService = null;
        }
    }
}
