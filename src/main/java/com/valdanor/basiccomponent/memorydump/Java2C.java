package com.valdanor.basiccomponent.memorydump;

/**
 * Java层和Native层之间的接口。
 */
public class Java2C {

    /**
     * 系统环境初始化
     */
    public static native void init();

    /**
     * 挂起后fork子进程
     *
     * @return fork的结果
     */
    public static native int suspendAndFork();

    /**
     * 恢复原来的现场
     *
     * @return boolean 是否成功
     */
    public static native boolean resume();

    /**
     * 恢复现场并等待
     *
     * @param tunnel 通道的值
     * @return 是否成功
     */
    public static native boolean resumeAndWait(int tunnel);

    /**
     * 退出子进程
     */
    public static native void exitProcess();

    /**
     * 裁剪hprof文件
     */
    public static native void nCropHprof(String oriHprofPath, String destHprofPath,
                                         boolean abortIfBlockedUnfinished);


    /**
     * 是否为ARM64
     *
     * @return 是否为ARM64
     */
    public static native boolean isARM64();
}
