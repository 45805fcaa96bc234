/*
 * Native library loader contract: load a library by name, check whether it is loaded, and attach a
 * NorreVexListener.
 */
package app.effect2;

import android.content.Context;

import androidx.annotation.Nullable;

public interface SoLoader {
    void load(final Context context, final String libName) throws Throwable;

    boolean isLoaded(@Nullable final String libName);

    void setListener(@Nullable NorreVexLoader.NorreVexListener listener);
}
