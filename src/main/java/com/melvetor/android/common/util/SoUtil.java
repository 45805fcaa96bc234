/*
 * Helps load native libraries that depend on others by adding the folders of already loaded
 * dependencies to a class loader's native library search path, using reflection. Each library's
 * dependency list comes from a JSON string in the build info, parsed once when the class is
 * initialized. loadDependencies looks up a library's dependencies, resolves each one to its loaded
 * path through SoLoader, and passes their parent folders to installLibPaths, which rebuilds the
 * loader's nativeLibraryDirectories array. A field finder that walks superclasses and a file MD5
 * helper are also provided.
 */
package com.melvetor.android.common.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.commonutil.MD5Utils;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoUtil {

    /**
     * Stays null if the JSON fails to parse, and then loadDependencies returns null for every
     * name.
     */
    public static Map<String, List<String>> soDependencies;

    static {
        try {
            soDependencies = JsonUtils2.fromJson(
                    BuildInfo.pluginDependencyJson,
                    HashMap.class);
            Logger.i("App.SoUtil", "soDepenMaps:%s", soDependencies);
        } catch (Exception e) {
            Logger.e("App.SoUtil", "parse AppBuildInfo.soDependencies err:%s, " + e, BuildInfo.pluginDependencyJson);
        }

    }

    /**
     * Returns null when the library has no entry or an empty list. Otherwise it returns a text of
     * problems, which is empty when all went well. E.g. with dependencies [a, b] and only a
     * loaded, it gives "b hasn't loaded;" plus any install error.
     */
    public static String loadDependencies(ClassLoader classLoader, @NonNull String libName) {
        if (soDependencies != null && soDependencies.containsKey(libName)) {
            List<String> libNames = soDependencies.get(libName);
            if (libNames != null && !libNames.isEmpty()) {
                List<String> libPaths = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                for (String name : libNames) {
                    String path = SoLoader.getLoadedPath(name);
                    if (path == null) {
                        sb.append(String.format("%s hasn't loaded;", name));
                    } else {
                        File file = new File(path);
                        libPaths.add(file.getParent());
                    }
                }
                // With no dependency loaded, the loader is left untouched.
                if (libPaths.isEmpty()) {
                    return sb.toString();
                }

                String error = installLibPaths(classLoader, libPaths, libName);

                if (!TextUtils.isEmpty(error)) {
                    sb.append(error);
                }
                return sb.toString();
            }
        }

        return null;
    }

    /**
     * Tries the declared fields of the runtime class and then each superclass in turn, and makes
     * the first match accessible so private fields can be read and written.
     */
    public static Field findField(Object instance, String fieldName) throws NoSuchFieldException {
        Class clazz = instance.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }

        throw new NoSuchFieldException("Field " + fieldName + " not found in "
                + instance.getClass());
    }

    @Nullable
    public static String getFileMd5(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            return MD5Utils.digest(fis);
        } catch (IOException e) {
            Logger.e("App.SoUtil", "getMd5 err", e);
            return "";
        } finally {
            IoUtils.closeQuietly(fis);
        }
    }

    /**
     * Expects a loader whose pathList field holds a nativeLibraryDirectories File array. Returns
     * null on success, or an error text otherwise.
     */
    public static String installLibPaths(ClassLoader classLoader, @NonNull List<String> installLibPaths, String libName) {
        if (installLibPaths.isEmpty()) {
            return null;
        }

        String err = null;
        try {
            Field pathListField = findField(classLoader, "pathList");
            pathListField.setAccessible(true);
            Object pathList = pathListField.get(classLoader);

            Field nativeLibraryDirectories = findField(pathList, "nativeLibraryDirectories");
            nativeLibraryDirectories.setAccessible(true);
            File[] nativeLibraryDirs = (File[]) nativeLibraryDirectories.get(pathList);
            List<File> libraryDirs = new ArrayList<>();
            String plugSoDir = SoLoader.getSoDir();
            List<File> spareLibraryDirectories = new ArrayList<>();

            // 先放入当前的nativeLibraryDirectories
            for (File File : nativeLibraryDirs) {
                // 插件so目录下的路径先暂存，其余目录直接保留
                if (plugSoDir != null && File.getAbsolutePath().startsWith(plugSoDir)) {
                    // plugin下载的会在后边进行添加
                    if (!installLibPaths.contains(File.getAbsolutePath())) {
                        // Skipped only if its absolute path equals one of the new paths exactly,
                        // so that it is not listed twice.
                        spareLibraryDirectories.add(File);
                    }
                } else {
                    libraryDirs.add(File);
                    Logger.i("App.SoUtil", "installLibPath(%s) :%s", libName, File.getAbsolutePath());
                }
            }

            // The resulting order is existing non-plugin folders, then the new folders, then the
            // held plugin folders. E.g. 3 system folders, 2 new and 5 plugin folders give 3 + 2 +
            // 3 = 8.
            for (String path : installLibPaths) {
                File libraryFolder = new File(path);
                libraryDirs.add(libraryFolder);
                Logger.i("App.SoUtil", "installLibPath(%s): %s", libName, path);
            }

            // 动态加载的目录不应超过8个
            if (libraryDirs.size() > 8) {
                // Going over 8 with system and new folders alone records an error, but the array
                // is still written with all of them and no plugin folders.
                err = String.format("too many dependencies(%s):%s", libName, libraryDirs);
                Logger.e("App.SoUtil", "installLibPath err:%s", err);
            }
            // 再将后续添加的plugin的so放入nativeLibraryDirectories中
            for (File Spare : spareLibraryDirectories) {
                if(libraryDirs.size() >= 8) {
                    break;
                }
                libraryDirs.add(Spare);
                Logger.i("App.SoUtil", "installLibPath(%s): %s", libName, Spare);
            }

            // The list replaces the loader's array in one set; nothing on the loader changes
            // before this line.
            nativeLibraryDirectories.set(pathList, libraryDirs.toArray(new File[0]));
        } catch (Throwable th) {
            Logger.e("App.SoUtil", "installLibPath(%s) th:" + th, libName);
            // On any throw the array stays as it was, and the message embeds the earlier error
            // text, or null if there was none.
            err = String.format("installLibPath err:%s, " + th, err);
        }
        return err;
    }


}
