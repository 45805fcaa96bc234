/*
 * Serves a component stored as a plain directory under a fixed root, handing out files, streams or
 * bytes by relative path. The set of files that may be read comes from a "<compId>.md5checker"
 * file in that root. getFile does the path and membership checks, and getBytes, getInputStream and
 * getFileWithoutMoved all pass through it, so they share the same rules. release() only sets a
 * flag. After that, the path, listing and version accessors report an error through VitaContext
 * and return null, an empty list or a placeholder.
 */
package com.valdanor.pinduoduo.arch.vita.fs.comp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.IoUtils;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.utils.Md5Utils;
import com.valdanor.pinduoduo.vita.patch.inner.Md5Checker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirVitaComp implements VitaComp {
    private static final String TAG = "Vita.DirVitaComp";
    /**
     * Returned by getSoVirtualVersion for every directory component that is not released.
     */
    private static final String DEFAULT_VIRTUAL_VERSION = "0";
    private final long installTime;
    @NonNull
    private final String compId;
    @NonNull
    private final String version;
    @NonNull
    private final File rootDir;
    @Nullable
    private final Md5Checker md5Checker;
    @NonNull
    private final List<String> readFiles = new ArrayList<>();

    /**
     * Set once by release() and never cleared.
     */
    private boolean released = false;

    public DirVitaComp(@NonNull String compId, @NonNull String version, long installTime, @NonNull File compRootDir) {
        this.rootDir = compRootDir;
        this.compId = compId;
        this.version = version;
        this.installTime = installTime;
        // The checker may be null. listFiles then returns an empty list, so getFile refuses every
        // regular file in the directory.
        this.md5Checker = Md5Utils.readMd5Checker(new File(compRootDir, compId + ".md5checker").getAbsolutePath());
    }


    @NonNull
    @Override
    public byte[] getBytes(@NonNull String relativePath) {
        // The shared memory cache is checked first. Only on a miss is the file read from disk
        // through getFile, so disk reads go through its checks.
        byte[] bytes = VitaContext.getModuleProvider().memoryCache().getBytes(this, relativePath);
        if (bytes == null) {
            bytes = IoUtils.readBytes(getFile(relativePath));
        }
        return bytes;
    }

    @Nullable
    @Override
    public File getFile(@NonNull String relativePath) {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getFile() after released"));
            return null;
        }
        // Only one leading slash is removed. "//a" becomes "/a" and is then rejected by the
        // startsWith("/") test below.
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        // Rejects any path that contains "..", even inside a name such as "a..b", as well as ".",
        // "./", absolute paths and empty paths. For example, "/" becomes "" and is reported as
        // invalidPath.
        if (relativePath.contains("..") || relativePath.equals(".") || relativePath.equals("./") || relativePath.startsWith("/") || relativePath.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            map.put("path", relativePath);
            VitaContext.getErrorReporter().onCompUnexpected("invalidPath", getCompId(), map);
            return null;
        }

        File file = new File(this.rootDir, relativePath);

        if (file.exists()) {
            if (file.isFile()) {
                // A regular file must appear in listFiles(). A file that exists on disk but is not
                // listed in the md5checker is refused. Directories skip this check.
                if (!listFiles().contains(relativePath)) {
                    VitaContext.getErrorReporter().onCompUnexpected("readNonExistFile", getCompId());
                    return null;
                }
                return file;
            } else if (file.isDirectory()) {
                return file;
            } else {
                // The path exists but is neither a regular file nor a directory.
                return null;
            }
        }

        Logger.w(TAG, "compId: %s, path: %s not exist", getCompId(), relativePath);
        return null;
    }

    @Nullable
    @Override
    public InputStream getInputStream(@NonNull String relativePath) {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getInputStream() after released"));
            return null;
        }
        File file = getFile(relativePath);
        if (file == null) {
            return null;
        }
        // Directories resolve in getFile, but they cannot be opened as a stream.
        if (file.isDirectory()) {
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
    public File getRootDir() {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getRootDir() after released"));
            return null;
        }
        return rootDir;
    }

    @Nullable
    @Override
    public String getSoVirtualVersion() {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getSoVirtualVersion() after released"));
            return null;
        }
        return DEFAULT_VIRTUAL_VERSION;
    }

    @NonNull
    @Override
    public String getVersion() {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getVersion() after released"));
            // Placeholder version returned after release.
            return "0.0.0";
        }
        return version;
    }

    @NonNull
    @Override
    public List<String> listFiles() {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke listFiles() after released"));
            return new ArrayList<>();
        }
        // Once the cache is filled, each call returns a copy, so callers cannot change the cache.
        if (!readFiles.isEmpty()) {
            return new ArrayList<>(readFiles);
        }
        if (md5Checker != null && md5Checker.md5PackMap != null) {
            List<String> files = new ArrayList<>(md5Checker.md5PackMap.keySet());
            // The component's own manifest entry is left out of the listing, so getFile will not
            // hand it out as a regular file.
            files.remove(getCompId() + ".manifest");
            readFiles.addAll(files);
            // On this first call the cache list itself is returned; later calls return copies.
            return readFiles;
        }
        // Without a checker the list is empty, which makes every regular-file lookup fail.
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public String getCompId() {
        return compId;
    }

    @Nullable
    @Override
    public File getFileWithoutMoved(@NonNull String relativePath) {
        // A directory component has no moved location, so this is the same as getFile.
        return getFile(relativePath);
    }

    @Override
    public boolean isScanDebug() {
        return true;
    }

    /**
     * Only flips the flag. No listeners are told and no lock is given up.
     */
    @Override
    public void release() {
        released = true;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public long getInstallTime() {
        return installTime;
    }

    @NonNull
    @Override
    public String getType() {
        return "";
    }

    @Override
    public boolean isMoved() {
        return false;
    }
}
