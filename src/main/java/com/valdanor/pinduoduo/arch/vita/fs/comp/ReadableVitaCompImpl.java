/*
 * Reads an installed component described by a LocalComponentInfo. Its default directory is the
 * component dir of the id joined with dirName, and the files it may serve are the keys of
 * "<uniqueName>.md5checker" there. resolveFile handles path checks and lookup. It tries the
 * default directory first, then, for getFile only, the moved location from getAbsFilesDir().
 * getFilesDir and getRootDir choose between the moved dir, a file-separate patch dir and the
 * default dir. The listing is built lazily from the checker and cached in a synchronized list.
 */
package com.valdanor.pinduoduo.arch.vita.fs.comp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.IoUtils;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.FileSeparatePatchManager;
import com.valdanor.pinduoduo.arch.vita.IFileSeparatePatch;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.MapBuilder2;
import com.valdanor.pinduoduo.arch.vita.utils.Md5Utils;
import com.valdanor.pinduoduo.vita.patch.inner.Md5Checker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ts.StringUtils2;

public class ReadableVitaCompImpl implements ComponentInfo {
    private static final String TAG = "Vita.ReadableVitaCompImpl";
    @NonNull
    protected final LocalComponentInfo componentInfo;
    /**
     * Not final: the second constructor passes it in, and subclasses can replace it. While it is
     * null, the listing is empty and getCompSize is 0.
     */
    @Nullable
    protected Md5Checker md5Checker;
    @NonNull
    private final FileSeparatePatchManager fileSeparatePatchManager;
    /**
     * Lazily filled copy of the checker keys, minus the manifest entry.
     */
    @NonNull
    private final List<String> listedFiles = Collections.synchronizedList(new ArrayList<>());

    public ReadableVitaCompImpl(@NonNull LocalComponentInfo componentInfo) {
        this.componentInfo = componentInfo;
        fileSeparatePatchManager = VitaContext.getFileSeparatePatchManager();
        // This constructor reads the checker from disk; the constructor that takes a checker skips
        // that read.
        loadMd5Checker();
    }

    private void loadMd5Checker() {
        // The path is <component dir of id>/<dirName>/<uniqueName>.md5checker. getCompId returns
        // uniqueName, so both parts name the same component.
        md5Checker = Md5Utils.readMd5Checker(new File(new File(VitaContext.getComponentDirOf(getCompId()), componentInfo.dirName), componentInfo.uniqueName + ".md5checker").getAbsolutePath());
    }

    @NonNull
    @Override
    public byte[] getBytes(@NonNull String relativePath) {
        // A memory-cache hit returns right away and sends no report.
        byte[] bytes = VitaContext.getModuleProvider().memoryCache().getBytes(this, relativePath);
        if (bytes != null) {
            return bytes;
        }
        // A miss is timed in nanoseconds around the disk read. It is reported as a "cache" event
        // with hit=false and mode=default.
        long start = System.nanoTime();
        bytes = IoUtils.readBytes(getFile(relativePath));
        long cost = System.nanoTime() - start;
        VitaContext.getVitaReporter().onReport("cache", MapBuilder2.of("comp_id", getCompId())
                .put("mode", "default")
                .put("hit", "false")
                .put("type", "cache")
                .put("relative_path", relativePath)
                .build(), null, null, MapBuilder2.of("cost_time", cost).build());
        return bytes;
    }

    @Override
    public long getCompSize() {
        // Sums the length of every checker entry, manifest included. For example, entries of 100
        // and 250 bytes give 350. Without a checker the result is 0.
        long compSize = 0;
        if (md5Checker != null && md5Checker.md5PackMap != null) {
            for (Md5Checker.Md5Pack pack : md5Checker.md5PackMap.values()) {
                compSize += pack.length;
            }
        }
        return compSize;
    }

    @NonNull
    @Override
    public File getFilesDir() {
        // Order of choice: the moved absolute dir if one is set, then the patch dir when the
        // component is file-separated, otherwise the default getDir(). Each failure on the patch
        // path is logged, reported as "fileSeparate", and falls back to getDir().
        if (componentInfo.getAbsFilesDir() != null) {
            return new File(componentInfo.getAbsFilesDir());
        }
        if (!fileSeparatePatchManager.isFileSeparate(getCompId())) {
            return getDir();
        }
        IFileSeparatePatch fileSeparatePatch = fileSeparatePatchManager.getPatch(getCompId());
        if (fileSeparatePatch == null) {
            Logger.w(TAG, "compId: %s, file separate but patch is null", getCompId());
            VitaContext.getErrorReporter().onCompUnexpected("fileSeparate", getCompId());
            return getDir();
        }
        // The patch's actual directory is looked up by component id and current version.
        String compActualDir = fileSeparatePatch.getCompActualDir(getCompId(), getVersion());
        if (compActualDir == null) {
            Logger.w(TAG, "compId: %s, file separate but actualDir is null", getCompId());
            VitaContext.getErrorReporter().onCompUnexpected("fileSeparate", getCompId());
            return getDir();
        }
        File filesDir = new File(compActualDir);
        // A path that does not exist, or is not a directory, is treated the same as a missing
        // patch dir.
        if (!filesDir.exists() || !filesDir.isDirectory()) {
            Logger.w(TAG, "compId: %s, file separate but actualDir is not exist", getCompId());
            VitaContext.getErrorReporter().onCompUnexpected("fileSeparate", getCompId());
            return getDir();
        }
        return filesDir;
    }

    @Nullable
    @Override
    public InputStream getInputStream(@NonNull String relativePath) {
        File file = getFile(relativePath);
        if (file == null || file.isDirectory()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            VitaContext.getErrorReporter().onCaughtThrowable(e);
        }
        return null;
    }

    @Nullable
    @Override
    public String getSoVirtualVersion() {
        String result = null;
        // Reads "virtualVersion" from the privateProperties JSON. A missing or empty value gives
        // null. Malformed JSON prints the stack trace and also gives null.
        if (!StringUtils2.isEmpty(componentInfo.privateProperties)) {
            try {
                result = new JSONObject(componentInfo.privateProperties).optString("virtualVersion");
                if (StringUtils2.isEmpty(result)) {
                    result = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @NonNull
    @Override
    public List<String> listFiles() {
        // Once the cache is filled, callers get a copy of it.
        if (!listedFiles.isEmpty()) {
            return new ArrayList<>(listedFiles);
        }
        if (md5Checker != null && md5Checker.md5PackMap != null) {
            List<String> files = new ArrayList<>(md5Checker.md5PackMap.keySet());
            files.remove(getCompId() + ".manifest");
            listedFiles.addAll(files);
            // The first call returns the freshly built list, which is a separate object from the
            // cache.
            return files;
        }
        return new ArrayList<>();
    }

    @Nullable
    private File resolveFile(@NonNull String relativePath, boolean includeMovedRoot) {
        // Every leading slash is stripped, so "//a/b" becomes "a/b".
        while (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        // Rejects empty paths and ".." segments at the start, between slashes or at the end.
        if (relativePath.startsWith("../") || relativePath.contains("/../") || relativePath.isEmpty()
                || relativePath.equals("..") || relativePath.endsWith("/..")) {
            // Names that only contain two dots, such as "a..b" or "..x", pass the check above.
            // Rejected paths are reported as invalidPath with the stripped path.
            Map<String, String> map = new HashMap<>();
            map.put("path", relativePath);
            VitaContext.getErrorReporter().onCompUnexpected("invalidPath", getCompId(), map);
            return null;
        }

        // Stays null for getFileWithoutMoved, so the moved-directory fallback below never runs for
        // that caller.
        String realMovedRoot = null;
        if (includeMovedRoot) {
            // 只有在需要判断 newFilesDir 下的文件时才计算
            realMovedRoot = componentInfo.getAbsFilesDir();
        }

        // Despite its name, this holds the candidate file under the default directory.
        File rootDir = new File(getDir(), relativePath);

        // 先判断默认目录下是否有这个文件
        if (!rootDir.exists()) {
            // This warning is logged even when the moved directory then supplies the file.
            Logger.w(TAG, "compId: %s, path: %s not exist", getCompId(), relativePath);

            // 默认目录没有的话再判断一下 newFilesDir 下有没有
            if (StringUtils2.isEmpty(realMovedRoot)) {
                return null;
            }
            // The same relative path is tried under the moved root.
            rootDir = new File(realMovedRoot, relativePath);
            if (!rootDir.exists()) {
                Logger.w(TAG, "compId: %s, path: %s not exist in absFilesDir", getCompId(), relativePath);
                return null;
            }
        }

        // 判断文件是否是根目录，如果要获取根目录就返回空
        if (StringUtils2.isEqual(rootDir.getAbsolutePath(), getDir().getAbsolutePath())) {
            Logger.w(TAG, "compId: %s,  forbid get the root dir of path", getCompId(), relativePath);
            return null;
        }
        // Same guard for the moved root. Both comparisons are on absolute path strings, not
        // canonical paths.
        if (StringUtils2.isEqual(rootDir.getAbsolutePath(), realMovedRoot)) {
            Logger.w(TAG, "compId: %s,  forbid get the root dir of path", getCompId(), relativePath);
            return null;
        }
        if (rootDir.isFile()) {
            // Membership is checked against the stripped path, so "/a/b.js" must be listed as
            // "a/b.js". Directories are returned without a membership check.
            if (!listFiles().contains(relativePath)) {
                VitaContext.getErrorReporter().onCompUnexpected("readNonExistFile", getCompId());
                return null;
            }
            return rootDir;
        } else if (rootDir.isDirectory()) {
            return rootDir;
        } else {
            return null;
        }
    }

    /**
     * Uses the given checker as is and reads nothing from disk.
     */
    public ReadableVitaCompImpl(@NonNull LocalComponentInfo componentInfo, @NonNull Md5Checker md5Checker) {
        this.componentInfo = componentInfo;
        fileSeparatePatchManager = VitaContext.getFileSeparatePatchManager();
        this.md5Checker = md5Checker;
    }

    @Override
    @NonNull
    public String getCompId() {
        return componentInfo.uniqueName;
    }

    @NonNull
    @Override
    public File getDir() {
        // Built fresh from VitaContext on each call, not cached.
        return new File(VitaContext.getComponentDirOf(getCompId()), getDirName());
    }

    @Override
    @NonNull
    public String getDirName() {
        return componentInfo.dirName;
    }

    @Nullable
    @Override
    public File getFile(@NonNull String relativePath) {
        return resolveFile(relativePath, true);
    }

    @Nullable
    @Override
    public File getFileWithoutMoved(@NonNull String relativePath) {
        return resolveFile(relativePath, false);
    }

    @Override
    public long getInstallTime() {
        return componentInfo.getInstallTime();
    }

    @Nullable
    @Override
    public File getRootDir() {
        // The root dir is whatever getFilesDir chooses, so it can be the moved or patch directory
        // rather than getDir().
        return getFilesDir();
    }

    @NonNull
    @Override
    public String getType() {
        // A null type is reported as an empty string.
        String type = componentInfo.type;
        if (type == null) {
            type = "";
        }
        return type;
    }

    @NonNull
    @Override
    public String getVersion() {
        return componentInfo.version;
    }

    @Override
    public boolean isMoved() {
        // A component counts as moved exactly when it has a non-empty absolute files dir.
        return !StringUtils2.isEmpty(componentInfo.getAbsFilesDir());
    }

    @Override
    public boolean isReleased() {
        // This base class is never released, and release() does nothing; the locking subclass
        // overrides both.
        return false;
    }

    @Override
    public boolean isScanDebug() {
        return ScanDebugChecker.isScanDebug(this);
    }

    @Override
    public void release() {
    }
}
