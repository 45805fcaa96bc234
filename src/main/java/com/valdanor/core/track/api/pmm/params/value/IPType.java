package com.valdanor.core.track.api.pmm.params.value;

import androidx.annotation.NonNull;

/**
 * 资源请求所用 IP 的类型，getName 为上报时的取值。
 */
public enum IPType {
    UNKNOWN("unknown"),
    IPV4("ipv4"),
    IPV6("ipv6");

    @NonNull
    private final String name;

    IPType(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
