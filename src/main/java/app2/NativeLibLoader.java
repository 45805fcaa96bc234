/*
 * Treats each key-change argument as a native library name and loads it with System.loadLibrary;
 * isAvailable always returns true.
 */
package app2;

import mmkv.proxy.MmkvListener;

public class NativeLibLoader implements MmkvListener {
    @Override
    public boolean isAvailable() {
        return true;
    }
    
    @Override
    public void onKeyChanged(String libName) {
    
        System.loadLibrary(libName);
    }
}
