/*
 * Returns null for any configuration passed in, so callers get no context from it.
 */
package app.di;

import android.content.Context;

import androidx.annotation.Nullable;

import com.valdanor.di_framework.config.IApplicationContext;

public final class AppContextProvider {

    @Nullable
    public static Context getAppContext(final IApplicationContext iApplicationContext) {
        return null;
    }
}
