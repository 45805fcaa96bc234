package appcontext;

import android.app.Application;
import android.content.Context;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;

/**
 * The application context for code that has no context of its own.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context get() {
        return AppContextHolder.getContext();
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Application getApplication() {
        return AppContextHolder.getApplication();
    }
}
