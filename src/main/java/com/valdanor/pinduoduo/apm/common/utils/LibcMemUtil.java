package com.valdanor.pinduoduo.apm.common.utils;

public class LibcMemUtil {
    public boolean enabled = false;
    public boolean fallbackEnabled = false;
    public MemInfoCallback callback = new MemInfoCallback() {

    };

    public interface MemInfoCallback {

    }

    // Filled in by native code; field names must match the native lookup.
    public static class LibcMemEntry {
        public int usmblks;
        public int hblkhd;
        public int uordblks;
        public int fordblks;
    }
    /**
     * The native library defining this must be loaded before the call, or UnsatisfiedLinkError is
     * thrown.
     */
    private native LibcMemEntry getLibcMem();

}
