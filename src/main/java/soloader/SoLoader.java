/*
 * Holds a lazily created process-wide loader that defaults to DefaultSoLoader; subclasses decide
 * how a key is loaded.
 */
package soloader;

import androidx.annotation.NonNull;

public abstract class SoLoader {
    public static volatile SoLoader instance = null;

    @NonNull
    public static SoLoader getInstance() {
        if (instance == null) {
            synchronized (SoLoader.class) {
                // The second check under the class lock keeps concurrent first calls from creating
                // two loaders.
                if (instance == null) {
                    instance = new DefaultSoLoader();
                }
            }
        }
        return instance;
    }

    public abstract boolean load(@NonNull String key);
}
