/*
 * Holds process-wide static state for loading the WebView provider from a MecoPackage.
 * setMecoPackage must run before any method that calls ensureMecoLoader; otherwise that method
 * throws AndroidRuntimeException. getProvider, under sProviderLock, loads the provider class
 * through the package's class loader, calls its static create(WebViewDelegate), caches the result,
 * and reports its Chromium version. The data directory suffix and the disable flag can only be set
 * while no provider exists.
 */
package meco.webkit;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import java.io.File;
import java.lang.reflect.Method;

import app.component.MecoRuntime;
import meco.core.pkg.MecoPackage;
import meco.logger.MLog;
import meco.statistic.idkey.impl.ChromiumVersionCoverageReport;

/**
 * Top level factory, used creating all the main WebView implementation classes.
 *
 */
@SuppressWarnings("deprecation")
public final class WebViewFactory {

    /**
     * Default data directory suffix, also appended to any suffix set through
     * setDataDirectorySuffix.
     */
    private static final String MECO_DIR_SUFFIX = "meco";
    private static final String TAG = "WebViewFactory";

    /**
     * Stays null until setDataDirectorySuffix stores the combined value.
     */
    private static String sDataDirectorySuffix;

    // Cache the factory both for efficiency, and ensure any one process gets all webviews from the
    // same provider.
    private static final Object sProviderLock = new Object();
    /**
     * Filled lazily by getLoadedPackageInfo and never cleared, even if setMecoPackage later
     * replaces the package.
     */
    private static PackageInfo sPackageInfo;
    /**
     * Remains null after a failed or downgraded creation, so the next getProvider call tries
     * again.
     */
    private static WebViewFactoryProvider sProviderInstance;

    private static final String CHROMIUM_WEBVIEW_FACTORY =
            "com.android.webview.chromium.WebViewChromiumFactoryProvider";
    private static final String CHROMIUM_WEBVIEW_FACTORY_METHOD = "create";

    /**
     * Set only by disableWebView, and only before a provider exists; getProvider throws while it
     * is true.
     */
    private static boolean sWebViewDisabled;

    /**
     * Source of the context, class loader and PackageInfo; the lint suppression covers the context
     * this static field reaches.
     */
    @SuppressLint("StaticFieldLeak")
    private static MecoPackage mecoPackage;

    /**
     * @hide
     */
    public static Class<WebViewFactoryProvider> getWebViewProviderClass(ClassLoader clazzLoader)
            throws ClassNotFoundException {
        // Passing initialize=true runs the provider class's static initializers at lookup time;
        // the cast to Class<WebViewFactoryProvider> is unchecked.
        return (Class<WebViewFactoryProvider>) Class.forName(CHROMIUM_WEBVIEW_FACTORY, true,
                clazzLoader);
    }

    private static Class<WebViewFactoryProvider> getProviderClass() {
        // Throws AndroidRuntimeException here if setMecoPackage has not been called.
        ClassLoader clazzLoader = WebViewFactory.getProviderClassLoader();

        try {
            return getWebViewProviderClass(clazzLoader);
        } catch (ClassNotFoundException e) {
            MLog.e(TAG, "error loading provider", e);
            // Wraps the checked exception so that getProvider does not need a throws clause.
            throw new AndroidRuntimeException(e);
        }
    }

    public static String getDataDirectorySuffix() {
        synchronized (sProviderLock) {
            // An empty or null stored suffix falls back to "meco"; a stored "_meco", from an empty
            // suffix, is non-empty and is returned as is.
            if(!TextUtils.isEmpty(sDataDirectorySuffix)) {
                return sDataDirectorySuffix;
            }

            return MECO_DIR_SUFFIX;
        }
    }

    /**
     * @hide
     */
    public static Application getApplication() {
        ensureMecoLoader();
        // Uses the package context's application context, cast to Application.
        return (Application)  mecoPackage.getContext().getApplicationContext();
    }


    /**
     * @hide
     */
    public static int loadWebViewNativeLibraryFromPackage(String packageName,
                                                          ClassLoader clazzLoader) {
        // Nothing is loaded here; always reports 0.
        return 0;
    }

    /**
     * @hide
     */
    public static PackageInfo getLoadedPackageInfo() {
        synchronized (sProviderLock) {
            // The lookup and cache happen under the lock, so concurrent first callers all get the
            // same object.
            if (sPackageInfo==null) {
                ensureMecoLoader();
                sPackageInfo=mecoPackage.getPackageInfo();
            }
            return sPackageInfo;
        }
    }

    /**
     * @hide
     */
    public static WebViewFactoryProvider getProvider() {
        synchronized (sProviderLock) {
            // Fast path: once a provider is cached, the supported and disabled checks are skipped.
            if(WebViewFactory.sProviderInstance != null) {
                return WebViewFactory.sProviderInstance;
            }

            if (!isWebViewSupported()) {
                throw new UnsupportedOperationException();
            }

            if (sWebViewDisabled) {
                throw new IllegalStateException(
                        "WebView.disableWebView() was called: WebView is disabled");
            }

            Class<WebViewFactoryProvider> providerClass = WebViewFactory.getProviderClass();
            try {
                sProviderInstance = getWebViewFactoryProvider(providerClass);
            } catch (Throwable e) {
                // With the experiment at its default "true", the error goes to the component's
                // onInitError and the method returns null instead of throwing; setting it to
                // anything else rethrows the failure.
                if (Boolean.parseBoolean(MecoRuntime.getInstance().getComponent().getConfigProvider().getExpValue("mc_enable_meco_init_downgrade", "true"))) {
                    MecoRuntime.getInstance().getComponent().onInitError(e);
                    MLog.i(TAG, "meco downgrade to system webview");
                } else {
                    throw e;
                }
            }
            // The version is reported only on a successful creation, including when the factory
            // method was missing and null came back.
            if (sProviderInstance != null) {
                ChromiumVersionCoverageReport
                        .report(sProviderInstance.getChromiumVersion());
            }
            return sProviderInstance;
        }
    }

    /**
     * Disable WebView.
     * @hide
     */
    public static void disableWebView() {
        synchronized (sProviderLock) {
            // Disabling after initialization is rejected, so the flag can only stop future
            // creation.
            if (sProviderInstance != null) {
                throw new IllegalStateException(
                        "Can't disable WebView: WebView already initialized");
            }
            sWebViewDisabled = true;
            return;
        }
    }

    /**
     * @hide
     */
    public static void setDataDirectorySuffix(String suffix) {
        synchronized (sProviderLock) {
            if (sProviderInstance != null) {
                throw new IllegalStateException(
                        "Can't set data directory suffix: WebView already initialized");
            }
            // A null suffix throws NullPointerException here; for example "a/b" on a system whose
            // separator is '/' is rejected.
            if (suffix.indexOf(File.separatorChar) >= 0) {
                throw new IllegalArgumentException(
                        "Suffix " + suffix + " contains a path separator");
            }
            // For example "foo" is stored as "foo_meco".
            sDataDirectorySuffix = suffix + "_" + MECO_DIR_SUFFIX;
        }
    }

    private static boolean isWebViewSupported() {
        return true;
    }

    private static void ensureMecoLoader() {
        // Guard used by every path that touches mecoPackage.
        if (mecoPackage == null) {
            throw new AndroidRuntimeException("call setMecoPackage first");
        }
    }

    /**
     * 创建provider
     */
    private static WebViewFactoryProvider getWebViewFactoryProvider(Class<WebViewFactoryProvider> providerClass) {
        Method staticFactory = null;

        try {
            // getMethod finds only a public create(WebViewDelegate); if it is missing, the error
            // is logged and staticFactory stays null.
            staticFactory = providerClass.getMethod(
                    CHROMIUM_WEBVIEW_FACTORY_METHOD, WebViewDelegate.class);
        } catch (Exception e) {
            MLog.e(TAG, "error instantiating provider with static factory method", e);
        }

        try {
            if (staticFactory != null) {
                // Invoked with a null receiver as a static method; any exception it throws is
                // wrapped in AndroidRuntimeException below.
                WebViewFactoryProvider sProviderInstance = (WebViewFactoryProvider) staticFactory.invoke(null,
                        new WebViewDelegate());
                MLog.i(TAG, "getWebViewFactoryProvider, Loaded provider: "
                        + sProviderInstance);
                return sProviderInstance;
            } else {
                return null;
            }
        } catch (Exception e) {
            MLog.e(TAG, "error instantiating provider", e);
            throw new AndroidRuntimeException(e);
        }
    }

    private static WebViewFactoryProvider createProviderForL(Class<WebViewFactoryProvider> providerClass) {
        try {
            WebViewFactoryProvider sProviderInstance = providerClass.newInstance();
            MLog.i(TAG, "createProviderForL, Loaded provider: " + sProviderInstance);
            return sProviderInstance;
        } catch (Exception e) {
            MLog.e(TAG, "error instantiating provider", e);
            throw new AndroidRuntimeException(e);
        }
    }

    public static ClassLoader getProviderClassLoader() {
        ensureMecoLoader();
        // The provider class is always resolved through this loader, never through the app's own
        // class loader.
        ClassLoader cl = mecoPackage.getClassLoader();
        return cl;
    }


    public static void setMecoPackage(MecoPackage mecoPackage) {
        // Not synchronized and not checked; replacing the package does not reset the cached
        // provider or PackageInfo.
        WebViewFactory.mecoPackage = mecoPackage;
    }
}
