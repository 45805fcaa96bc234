/*
 * Lazy singleton that forwards experiment lookups to an implementation built by reflection from
 * ShellImpls.expImplClass. While no implementation exists, each call retries creation, reports the
 * missing implementation and returns the caller's default.
 */
package app.shell;

import androidx.annotation.Nullable;

public class ExpConfigShell {
    /**
     * Volatile for double-checked locking, so no thread sees a partly built instance.
     */
    public static volatile ExpConfigShell instance = null;
    @Nullable
    public ExpConfig impl;

    public static ExpConfigShell getInstance() {
        if (instance == null) {
            synchronized (ExpConfigShell.class) {
                if (instance == null) {
                    instance = new ExpConfigShell();
                }
            }
        }
        return instance;
    }

    public String getExpValue(String key, String defaultValue) {
        ensureImpl();

        if (impl != null) {
            return impl.getExpValue(key, defaultValue);
        }

        reportMissingImpl();

        return defaultValue;
    }

    public final void ensureImpl() {
        if (impl == null) {
            impl = createImpl();
        }
    }

    public final ExpConfig createImpl() {
        // The class needs a public no-argument constructor; instantiation errors are logged
        // through LoggerShell and null is returned.
        Class<? extends ExpConfig> cls = ShellImpls.expImplClass;
        if (cls != null) {
            try {
                return cls.newInstance();
            } catch (Exception e) {
                LoggerShell.getInstance().logErrorThrowable("Shell.Logger", "", e);
            }
        }
        return null;
    }

    public final void reportMissingImpl() {
        ShellErrors.reportError("error_interface_no_impl");
        LoggerShell.getInstance().logError("ExpConfigShell", "no impl");
    }

}
