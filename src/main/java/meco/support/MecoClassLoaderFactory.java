/*
 * Builds the class loader for a core package and prepares its native libraries. createClassLoader
 * checks its arguments and makes sure an optimized-output directory is usable. If not, an
 * experiment flag chooses between the dex file's parent and a timestamped sibling directory. It
 * then makes the dex read-only on SDK 34 and later and creates a MecoClassLoader whose parent is
 * WebView's loader. installJniLibs links each declared JNI lib through the runtime's lib manager,
 * and copySoLibs hands extraction to SoLibLoader.
 */
package meco.support;

import app.soltara.FileLoader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.component.MecoClassLoader;
import app.component.MecoRuntime;
import util.FileUtils;
import meco.core.component.MecoComponent;
import meco.core.component.MecoComponentConfig;
import meco.logger.MLog;
import meco.webkit.WebView;
import experiment.ExperimentConfig;

public class MecoClassLoaderFactory {
    @NonNull
    public static ClassLoader createClassLoader(@Nullable Context context, @Nullable String dexPath, @NonNull String optimizedDirectory, @NonNull String jniLibsPath) {
        ExperimentConfig abConfig;
        // A null context or an empty or null dexPath is rejected before any file work.
        if (context == null || TextUtils.isEmpty(dexPath)) {
            throw new IllegalArgumentException("NULL args");
        } else {
            File odex = new File(optimizedDirectory);
            try {
                FileUtils.ensureDir(odex);
            } catch (IOException e) {
                MLog.e("Meco.MecoDexUtils", "createClassLoader: make odex path failed", e);
                abConfig = AbConfigUtil.getAbConfig();
                if (abConfig != null && Boolean.parseBoolean(abConfig.getString("ab_throw_meco_create_classloader_failed", "false"))) {
                    abConfig.reportError(e);
                }
            }
            // This is also reached when ensureDir failed, since a missing directory is neither
            // readable nor writable.
            if (!odex.canRead() || !odex.canWrite()) {
                ExperimentConfig abConfig2 = AbConfigUtil.getAbConfig();
                String parent;
                if (abConfig2 != null && Boolean.parseBoolean(abConfig2.getString("ab_odex_use_dex_path", "false"))) {
                    parent = new File(dexPath).getParent();
                    MLog.w("Meco.MecoDexUtils", "createClassLoader: optimizedDirectory %s not readable/writeable, use dexParentPath %s", optimizedDirectory, parent);
                } else {
                    // Example: "/x/odex" at millis 12345 becomes "/x/odex_12345", a fresh name
                    // each call. This path is used even if creating it fails.
                    parent = optimizedDirectory + "_" + System.currentTimeMillis();
                    try {
                        FileUtils.ensureDir(new File(parent));
                    } catch (IOException e2) {
                        MLog.e("Meco.MecoDexUtils", "createClassLoader: create temp odex path failed", e2);
                    }
                    MLog.w("Meco.MecoDexUtils", "createClassLoader: optimizedDirectory %s not readable/writeable, use temp dir %s", optimizedDirectory, parent);
                }
                optimizedDirectory = parent;
            }
            File dex = new File(dexPath);
            // Android 14 refuses to load writable dynamically loaded dex files, so the file is
            // made read-only first.
            if (Build.VERSION.SDK_INT >= 34 && dex.canWrite()) {
                dex.setReadOnly();
            }
            MLog.d("Meco.MecoDexUtils", "createClassLoader: dexPath %s, odexPath %s, jniLibsPath %s", dexPath, optimizedDirectory, jniLibsPath);
            abConfig = AbConfigUtil.getAbConfig();
            // enableParallel runs before the loader is constructed, so it can take effect for this
            // loader.
            if (abConfig != null && Boolean.parseBoolean(abConfig.getString("ab_meco_enable_paralle_classloader", "false"))) {
                MecoClassLoader.enableParallel();
            }
            return new MecoClassLoader(dexPath, optimizedDirectory, jniLibsPath, WebView.class.getClassLoader());
        }
    }

    public static void installJniLibs(@Nullable MecoComponent component, @Nullable FileLoader fileLoader) {
        if (component != null && fileLoader != null) {
            List<MecoComponentConfig.JniLibBean> jniLibs = component.getConfig().getJniLib();
            // A null or empty list does nothing, and entries without a lib name or image uuid are
            // skipped silently.
            if (jniLibs != null && jniLibs.size() > 0) {
                for (MecoComponentConfig.JniLibBean jniLib : jniLibs) {
                    if (!TextUtils.isEmpty(jniLib.getLibName()) && !TextUtils.isEmpty(jniLib.getImageUuid())) {
                        MecoRuntime.instance().getServices().getLibManager().linkJniLib(component.getJniLibsPath(), jniLib.getLibName(), jniLib.getImageUuid());
                    }
                }
            }
        }
    }

    public static void copySoLibs(@NonNull String source, @NonNull String targetPath) {
        SoLibLoader.copySoLib(source, targetPath);
    }
}
