package com.valdanor.pinduoduo.arch.vita.virtualversion;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Virtual versions the host sets for components (component id to version), reported to the server
 * in place of the installed ones.
 */
public interface VirtualVersionMapProvider {
    void setVirtualVersionMap(@Nullable Map<String, String> virtualVersionMap);

    @NonNull
    Map<String, String> getVirtualVersionMap();
}
