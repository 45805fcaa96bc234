package com.valdanor.router.matcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 用来表明隐式Intent信息的Matcher，不需要路由表中的目标类。
 */
public abstract class AbsImplicitMatcher extends AbsMatcher {

    public AbsImplicitMatcher(int priority) {
        super(priority);
    }

    @Nullable
    @Override
    public Object generate(@NonNull Context context, @NonNull Uri uri, @Nullable Class<?> clazz) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
