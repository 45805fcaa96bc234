/*
 * Implements IRequestGuard with a monitorBeforeSendRequest that ignores its headers, URL and
 * extras, so nothing is checked or recorded before a request is sent.
 */
package com.valdanor.pinduoduo.net_interface.hera.guard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

class NoopRequestGuard implements IRequestGuard {
    @Override
    public void monitorBeforeSendRequest(@Nullable Map<String, List<String>> headers, @NonNull String url, @Nullable Map<String, String> extras) {

    }
}
