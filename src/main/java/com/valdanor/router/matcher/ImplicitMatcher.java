/*
 * Accepts a non-web URI when some installed activity can handle a view intent for it.
 */
package com.valdanor.router.matcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.router.RouteRequest;

/**
 * 该Matcher用来向系统查询是否可以处理隐式Intent
 */
public class ImplicitMatcher extends AbsImplicitMatcher {

    public ImplicitMatcher(int priority) {
        super(priority);
    }

    @Override
    public boolean match(@NonNull Context context, @NonNull Uri uri, @Nullable String url, @NonNull RouteRequest request) {
        if(uri.toString().toLowerCase().startsWith("http://")
                || uri.toString().toLowerCase().startsWith("https://")){
            return false;
        }else if(context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, uri),PackageManager.MATCH_DEFAULT_ONLY) != null){
            if (uri.getQuery() != null) {
                parseParams(uri, request);
            }
            return true;
        } else {
            return false;
        }
    }
}
