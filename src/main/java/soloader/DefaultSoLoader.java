/*
 * Loads native libraries through System.loadLibrary, turning any failure into a false result.
 */
package soloader;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

public class DefaultSoLoader extends SoLoader {
    @Override
    public boolean load(@NonNull String key) {
        try {
            loadLibrary(key);
            return true;
        } catch (Throwable thr) {
            // Catches Throwable, so an UnsatisfiedLinkError is logged too.
            Logger.w("Almighty.AlmightyDefaultSoLoader", "load", thr);
            return false;
        }
    }

    public void loadLibrary(@NonNull String key) throws RuntimeException {
        System.loadLibrary(key);
    }
}
