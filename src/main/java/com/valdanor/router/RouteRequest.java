package com.valdanor.router;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 一次路由请求的全部数据。
 */
public class RouteRequest {
    private static final int INVALID_REQUEST_CODE = -1;

    @NonNull
    private Uri uri;
    @Nullable
    private Bundle extras;
    private int flags;
    private int requestCode = INVALID_REQUEST_CODE;
    private int enterAnim = -1;
    private int exitAnim = -1;
    private boolean skipInterceptors;

    public RouteRequest(@NonNull Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    public void setUri(@NonNull Uri uri) {
        this.uri = uri;
    }

    @Nullable
    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(@Nullable Bundle extras) {
        this.extras = extras;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean hasRequestCode() {
        return requestCode != INVALID_REQUEST_CODE;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public void setAnim(@AnimRes int enterAnim, @AnimRes int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    public boolean isSkipInterceptors() {
        return skipInterceptors;
    }

    public void setSkipInterceptors(boolean skipInterceptors) {
        this.skipInterceptors = skipInterceptors;
    }

    @NonNull
    @Override
    public String toString() {
        return "RouteRequest{uri=" + uri + ", extras=" + extras + ", flags=" + flags
                + ", requestCode=" + requestCode + ", skipInterceptors=" + skipInterceptors + '}';
    }
}
