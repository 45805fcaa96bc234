/*
 * Implements SoLoader on top of PddSOLoader and BelsaViaSoLoader. load delegates to prepareFile,
 * which loads the library and then records in extraInfoScope where it came from. The record is
 * "local" when no loaded path is known, or otherwise the parent directory of that path. isLoaded
 * and setListener query BelsaViaSoLoader directly, and setListener reports the outcome through the
 * given NorreVexListener.
 */
package app.services;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.effect2.NorreVexLoader;
import app.effect2.SoLoader;
import app.goku.ExtraInfoScope;

import com.melvetor.android.common.util.PddSOLoader;

import java.io.File;

import belsavia.BelsaViaSoLoader;

public class BelsaViaInstaller implements SoLoader {

    public final ExtraInfoScope extraInfoScope = ExtraInfoScope.create();

    /**
     * The path builder is handed to loadSoAndGetPath, while load passes a new empty one. If
     * loading throws, nothing is recorded for that name.
     */
    public void prepareFile(Context context, String soName, @NonNull StringBuilder path) throws Throwable {
        PddSOLoader.loadSoAndGetPath(context, soName, path);

        String realPath = resolvePath(soName);
        if (realPath == null) {
            // Calling this again for the same name puts the same key again with the latest origin.
            extraInfoScope.putExtra(soName, "local");
        } else {
            File file = new File(realPath);
            extraInfoScope.putExtra(soName, file.getParent());
        }
    }

    @Override
    public void load(Context context, String soName) throws Throwable {
        prepareFile(context, soName, new StringBuilder());
    }

    @Override
    public boolean isLoaded(String soName) {
        // A null or empty name is checked as "effect".
        return BelsaViaSoLoader.checkSoLoaded(TextUtils.isEmpty(soName) ? "effect" : soName);
    }

    @Override
    public void setListener(NorreVexLoader.NorreVexListener listener) {

        BelsaViaSoLoader.loadWithCallback(true, new BelsaViaSoLoader.LoadCallback() {
            @Override
            public void onResult(boolean loaded) {
                if (loaded) {
                    // The listener is null-checked inside the callback, so a null listener just
                    // ignores the result.
                    if (listener != null) {
                        listener.onReady("BelsaVia");
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("BelsaVia", "tryFetchBelsaViaSo fail");
                    }
                }

            }
        });

    }

    public String resolvePath(String soName) {
        return PddSOLoader.getLoadedPath(soName);
    }

}
