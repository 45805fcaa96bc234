/*
 * Writes Java heap dumps and crops existing hprof files through the native library behind Java2C,
 * loading that library lazily on first use. dump and cropHprof both call initLibrary first and
 * stop if it fails; dump then builds a HeapDumper for the requested DumperType and returns that
 * dumper's result. Every public entry point is static synchronized on the class, so loading,
 * dumping and cropping never overlap, and initState is checked and set under that one lock.
 */
package com.valdanor.basiccomponent.memorydump;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import app.nativeload.NativeLoader;

public class JavaHeapDumper {
    // 是否初始化so
    public static InitType initState = InitType.NOT_INIT;

    public enum InitType {
        NOT_INIT, // 未初始化
        INIT_FAIL, // 初始化失败
        INIT_SUCCESS, // 初始化成功
    }

    public static synchronized void cropHprof(String oriHprofPath, String destHprofPath) {
        Logger.i("MD", "cropHprof sourcePath:%s, targetPath:%s", oriHprofPath, destHprofPath);
        // If loading fails the crop is skipped silently, and the caller gets no result either way.
        if (!initLibrary()) {
            return;
        }

        // 裁剪hprof
        Java2C.nCropHprof(oriHprofPath, destHprofPath, true);
    }

    public static synchronized boolean dump(DumperType type, String path) {
        Logger.i("MD", "dump start type:%s, path:%s", type, path);
        if (!initLibrary()) {
            return false;
        }
        HeapDumper dumper = createDumper(type);
        if (dumper == null) {
            return false;
        }
        boolean result = dumper.dump(path);
        Logger.i("MD", "dump end type:%s, isSupport:%s, path:%s, ret:%s", type, true,
                path, result);
        return result;
    }

    public enum DumperType {
        /**
         * dump sync and not fork.
         */
        DUMPER_TYPE_STANDARD,
        /**
         * dump in child process and wait for it to finish.
         */
        DUMPER_TYPE_FORK_WAIT,

        /**
         * dump in child process. But not wait it finish.
         */
        DUMPER_TYPE_FORK_NOT_WAIT,
    }

    /**
     * type must not be null, because switching on a null enum throws NullPointerException; no
     * current constant reaches the default branch.
     */
    @Nullable
    public static HeapDumper createDumper(DumperType type) {

        switch (type) {
            case DUMPER_TYPE_STANDARD:
                return new StandardHeapDumper();
            case DUMPER_TYPE_FORK_WAIT:
                return new ForkWaitHeapDumper();
            case DUMPER_TYPE_FORK_NOT_WAIT:
                return new ForkNotWaitHeapDumper();
            default:
                break;
        }

        return null;
    }

    /**
     * 初始化so。
     *
     * @return 是否初始化成功
     */
    public static synchronized boolean initLibrary() {
        if (initState != InitType.NOT_INIT) {
            return initState == InitType.INIT_SUCCESS;
        }

        // 非64位不支持
        if (!android.os.Process.is64Bit()) {
            return false;
        }

        // 初始化so xdl
        boolean xdlLoaded = NativeLoader.loadXdl();
        if (!xdlLoaded) {
            Logger.w("MD", "xdl init not success. return.");
            initState = InitType.INIT_FAIL;
            return false;
        }

        // 加载真正的so
        try {
            System.loadLibrary("mdumper");
            initState = InitType.INIT_SUCCESS;
            return true;
        } catch (Throwable e) {
            Logger.e("MD", "load library fail. return.", e);
            initState = InitType.INIT_FAIL;
            return false;
        }
    }

    public static synchronized boolean preInit() {
        boolean ret = initLibrary();
        Logger.i("MD", "preInit ret:%s", ret);
        return ret;
    }
}
