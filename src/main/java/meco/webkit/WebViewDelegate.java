/*
 * Bridges the WebView provider to the host runtime. Most methods forward to WebViewFactory, the
 * MecoRuntime config provider, or the graphics and resource helpers, and log any Throwable before
 * rethrowing it unchanged. The drawing methods reach hidden Canvas and view-root methods by
 * reflection, and they log reflection failures and return normally instead of throwing.
 * isMultiProcessEnabled runs its gates in a fixed order, and the first failing gate returns false.
 * WebViewFactory passes a new instance of this class to the provider's static create method.
 */
package meco.webkit;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import app.component.MecoRuntime;
import support.ReflectInvoker;
import support.RuntimeModeChecker;
import support.SystemSupportChecker;

import java.lang.reflect.InvocationTargetException;

import meco.core.utils.MecoCoreUtil;
import meco.delegate.MecoGraphicsUtilsDelegate;
import meco.logger.MLog;
import meco.util.ResourceUtil;
import meco.util.ViewRootImplHelper;

/**
 * Delegate used by the WebView implementation for interacting with framework.
 * Failures are logged and rethrown.
 */
public final class WebViewDelegate {
    private static final String DEF_DELEGATE_CLASS_NAME = "meco.webkit.WebViewDelegate";
    final private static String TAG = "Meco.WebViewDelegate";

    /**
     * Experiment key read at the end of isMultiProcessEnabled; a value of "true" forces
     * single-process mode.
     */
    private static final String AB_MECO_SINGLE_PROCESS = "ab_meco_use_single_process";

    public interface OnTraceEnabledChangeListener {
        void onTraceEnabledChange(boolean enabled);
    }
    /**
     * Shared by invokeDrawGlFunctor, detachDrawGlFunctor and canInvokeDrawGlFunctor; each delegate
     * instance owns its own helper.
     */
    private final ViewRootImplHelper viewRootImplHelper = new ViewRootImplHelper();
    /**
     * @return very similar to Context.getApplication()
     */
    public Application getApplication() {
        // The try block throws only unchecked exceptions, so the catch-all can rethrow the same
        // Throwable without a throws clause; if setMecoPackage was never called, the factory's
        // AndroidRuntimeException is logged here and rethrown.
        try {
            Application ret = WebViewFactory.getApplication();
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    /**
     * Returns "meco" until a suffix is set; after setDataDirectorySuffix("foo") it returns
     * "foo_meco".
     */
    public String getDataDirectorySuffix() {
        try {
            String ret = WebViewFactory.getDataDirectorySuffix();
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    public void addWebViewAssetPath(Context context) {

    }


    public int loadWebViewNativeLibraryFromPackage(String packageName, ClassLoader clazzLoader) {
        try {
            int ret = WebViewFactory.loadWebViewNativeLibraryFromPackage(packageName, clazzLoader);
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    /**
     * Gets the error string for given error code.
     * @param context Context to be used for getting resource strings.
     * @param error Error code to be converted into string.
     * @return String corresponding to the given error code.
     */
    public String getErrorString(Context context, int error) {
        try {
            String ret = LegacyErrorStrings.getString(error, context);
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }


    /**
     * Returns whether to use multiprocess.
     */
    public boolean isMultiProcessEnabled() {
        try {
            // First gate: a flow-control switch that defaults to true; when it reports false, no
            // later check runs.
            if (!MecoRuntime.getInstance().getConfigProvider().isFlowControl("ab_meco_enable_render_process_5550", true)) {
                MLog.i(TAG, "isMultiProcessEnabled: ab disable");
                return false;
            }
            // A compareVersion result of 0 or less against "0.0.53" keeps the runtime
            // single-process, matching the log text.
            if (MecoCoreUtil.compareVersion(MecoRuntime.getInstance().getMecoVersion(), "0.0.53") <= 0) {
                MLog.i(TAG,
                        "isMultiProcessEnabled: do not support multi process under meco 53");
                return false;
            }
            // The version floor depends on package type only when both the device API level and
            // the app's targetSdkVersion are 30 or higher; below that, this block is skipped
            // entirely.
            if (Build.VERSION.SDK_INT >= 30 && MecoRuntime.getInstance().getContext()
                    .getApplicationInfo().targetSdkVersion >= 30) {
                if (RuntimeModeChecker.isMainPackage()) {
                    // Only a compareVersion result of exactly -1 rejects here; the main package is
                    // checked against "500.3.1" and every other package against "0.3.1".
                    if (MecoCoreUtil.compareVersion(MecoRuntime.getInstance().getMecoVersion(), "500.3.1")
                            == -1) {
                        //对于主包来说,小于500.3.1的版本采用单进程
                        MLog.i(TAG,
                                "isMultiProcessEnabled: do not support multi process under meco 0.3.1/500.3.1 in Android 11");
                        return false;
                    }
                } else {
                    if (MecoCoreUtil.compareVersion(MecoRuntime.getInstance().getMecoVersion(), "0.3.1")
                            == -1) {
                        //其他情况下,小于0.3.1的版本采用单进程
                        MLog.i(TAG,
                                "isMultiProcessEnabled: do not support multi process under meco 0.3.1/500.3.1 in Android 11");
                        return false;
                    }
                }
            }
            // The system capability check runs after the version gates, using the runtime's
            // context.
            if (!SystemSupportChecker.isMultiProcessSupported(MecoRuntime.getInstance().getContext())) {
                MLog.i(TAG,
                        "isMultiProcessEnabled: android system do not support multi process");
                return false;
            }
            // The experiment value is inverted: the default "false" gives true (multi-process),
            // "true" gives false, and any other string such as "yes" parses as false and so also
            // gives true.
            boolean ret = !Boolean
                    .parseBoolean(MecoRuntime.getInstance().getConfigProvider().getExpValue(AB_MECO_SINGLE_PROCESS, "false"));
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    public void onPostLibraryLoaded(){
        try {
            // Passes the library-loaded notification on to the listener held by the runtime
            // component.
            MecoRuntime.getInstance().getComponent().getLibraryLoadListener().onLibraryLoaded();
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    /**
     * Tracing is not supported; always returns false.
     */
    public boolean isTraceTagEnabled() {
        return false;
    }

    /**
     * Only logs the call; the listener is not kept.
     */
    public void setOnTraceEnabledChangeListener(OnTraceEnabledChangeListener listener){
        try {
            MLog.i(TAG, "setOnTraceEnabledChangeListener");
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    /**
     * Calls functor from the current view.
     */
    public void callDrawGlFunction(Canvas canvas, long functor) {
        try {
            // Delegates with a null released runnable, so on API 24+ drawGLFunctor2 receives null
            // as its second argument.
            callDrawGlFunction(canvas, functor, null);
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    /**
     * Calls functor from the current view through the canvas, choosing the canvas method by API level.
     */
    public void callDrawGlFunction(Canvas canvas, long functor, Runnable releasedRunnable) {
        try {
            // On API 24+ drawGLFunctor2 is looked up on the canvas's runtime class with (long,
            // Runnable); below that, callDrawGLFunction2 takes only the functor and
            // releasedRunnable is dropped.
            if (Build.VERSION.SDK_INT >= 24) {
                ReflectInvoker.callMethod(canvas, canvas.getClass(), "drawGLFunctor2",
                        new Class[]{long.class, Runnable.class}, new Object[]{functor, releasedRunnable});
            } else {
                ReflectInvoker.callMethod(canvas, canvas.getClass(), "callDrawGLFunction2",
                        new Class[]{long.class}, new Object[]{functor});
            }
        } catch (NoSuchMethodException e) {
            // Only these three reflection exceptions are caught, and only at warn level, so the
            // functor simply isn't drawn; any other runtime exception from the call propagates.
            MLog.w(TAG, "callDrawGlFunction: ", e);
        } catch (InvocationTargetException e) {
            MLog.w(TAG, "callDrawGlFunction: ", e);
        } catch (IllegalAccessException e) {
            MLog.w(TAG, "callDrawGlFunction: ", e);
        }
    }

    public void drawWebViewFunctor(Canvas canvas, int functor) {
        // Below API 31 this always throws; at 31+ any Exception from the reflective call is logged
        // at error level and swallowed.
        if (Build.VERSION.SDK_INT < 31) {
            throw new RuntimeException("Meco do not impl this func below Android S");
        } else {
            try {
                ReflectInvoker
                        .invokeMethod(canvas, canvas.getClass(), "drawWebViewFunctor", new Class[]{int.class},
                                new Object[]{functor});
            } catch (Exception e) {
                MLog.e(TAG, "drawWebViewFunctor:", e);
            }
        }
    }

    public void invokeDrawGlFunctor(View view, long functor, boolean waitForCompletion) {
        try {
            // The four reflection exceptions are logged and not rethrown, so the caller cannot
            // tell that the functor was not invoked.
            viewRootImplHelper.invokeFunctor(view, functor, waitForCompletion);
        } catch (NoSuchMethodException e) {
            MLog.e(TAG, "invokeDrawGlFunctor: ", e);
        } catch (InvocationTargetException e) {
            MLog.e(TAG, "invokeDrawGlFunctor: ", e);
        } catch (IllegalAccessException e) {
            MLog.e(TAG, "invokeDrawGlFunctor: ", e);
        } catch (ClassNotFoundException e) {
            MLog.e(TAG, "invokeDrawGlFunctor: ", e);
        }
    }

    public long getDrawGLFunctionTable() throws Exception {
        try {
            // Because the method declares throws Exception, checked failures from the graphics
            // delegate reach the caller after being logged.
            long ret = MecoGraphicsUtilsDelegate.getDrawGLFunctionTable();
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    public long getDrawSWFunctionTable() throws Exception {
        try {
            long ret = MecoGraphicsUtilsDelegate.getDrawSWFunctionTable();
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    public void detachDrawGlFunctor(View view, long functor) {
        try {
            // Same swallow-and-log pattern as invokeDrawGlFunctor, but without a
            // ClassNotFoundException branch.
            viewRootImplHelper.detachFunctor(view, functor);
        } catch (NoSuchMethodException e) {
            MLog.e(TAG, "detachDrawGlFunctor: ", e);
        } catch (InvocationTargetException e) {
            MLog.e(TAG, "detachDrawGlFunctor: ", e);
        } catch (IllegalAccessException e) {
            MLog.e(TAG, "detachDrawGlFunctor: ", e);
        }
    }

    public boolean canInvokeDrawGlFunctor(View view) {
        try {
            boolean ret = viewRootImplHelper.canInvokeDrawGlFunctor(view);
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }
    
    public int getPackageId(Resources resources, String packageName) {
        try {
            int ret = ResourceUtil.getPackageId(resources, packageName);

            // Cannot continue with an invalid ID.
            if (ret == 0) {
                throw new RuntimeException("Package not found: " + packageName);
            }
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    public PackageInfo getLoadedPackageInfo() {
        try {
            // The factory caches the first PackageInfo it reads, so later calls return that same
            // object.
            PackageInfo ret = WebViewFactory.getLoadedPackageInfo();
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    public boolean isFlowControl(String key, boolean defaultValue) {
        try {
            // General passthrough where the caller chooses the default, unlike the fixed true
            // default used inside isMultiProcessEnabled.
            boolean ret = MecoRuntime.getInstance().getConfigProvider().isFlowControl(key, defaultValue);
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    public String getConfig(String key, String defaultValue) {
        try {
            String ret = MecoRuntime.getInstance().getConfigProvider().getConfig(key, defaultValue);
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }

    public PackageInfo getCurrentWebViewPackage() {
        try {
            PackageInfo ret = WebView.getCurrentWebViewPackage();
            return ret;
        } catch (Throwable e) {
            MLog.i(TAG, e);
            throw e;
        }
    }
}
