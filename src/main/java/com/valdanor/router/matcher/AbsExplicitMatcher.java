/*
 * Turns a resolved target class into something the router can launch: an Intent for activities, or
 * a fresh instance for either fragment kind.
 */
package com.valdanor.router.matcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valdanor.router.util.RLog;

/**
 * 用来表明显式Intent信息的Matcher，根据目标类生成Intent或Fragment。
 */
public abstract class AbsExplicitMatcher extends AbsMatcher {

    @Nullable
    @Override
    public Object generate(@NonNull Context context, @NonNull Uri uri, @Nullable Class<?> clazz) {
        if (clazz == null) return null;
        if (Activity.class.isAssignableFrom(clazz)) {
            return new Intent(context, clazz);
        }
        // Fragments are created through their no-argument constructor; if that throws, the error
        // is logged and the method falls through to null, since an androidx Fragment is never also
        // a framework Fragment.
        if (Fragment.class.isAssignableFrom(clazz)) {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                RLog.e(e);
            }
        }

        if (android.app.Fragment.class.isAssignableFrom(clazz)) {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                RLog.e(e);
            }
        }
        return null;
    }

    public AbsExplicitMatcher(int priority) {
        super(priority);
    }

}
