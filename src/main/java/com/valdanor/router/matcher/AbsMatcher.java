/*
 * Base for coded matchers: it keeps an integer priority that orders matchers, highest first, and
 * offers helpers that subclasses call while matching. Subclasses supply match and generate;
 * parseParams copies query values into the request's extras.
 */
package com.valdanor.router.matcher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.router.RouteRequest;

import java.util.List;

/**
 * 提供一些常用的方法，用编码实现的Matcher可以继承自该类
 */
public abstract class AbsMatcher implements Matcher {
    private int priority;

    public AbsMatcher(int priority) {
        this.priority = priority;
    }

    public boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 解析URL中的参数，放入RouteRequest的Bundle中。
     */
    public void parseParams(@NonNull Uri uri, @NonNull RouteRequest request) {
        // Reuses the request's Bundle or creates and attaches one. Example: ?a=1&a=2&b=3 stores a
        // as the array [1, 2] and b as the string 3.
        if (uri.getQuery() != null) {
            Bundle bundle = request.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
                request.setExtras(bundle);
            }
            for (String param : uri.getQueryParameterNames()) {
                List<String> params = uri.getQueryParameters(param);
                if (params.size() > 1) {
                    bundle.putStringArray(param, params.toArray(new String[0]));
                } else if (params.size() == 1) {
                    bundle.putString(param, params.get(0));
                }
            }
        }
    }

    /**
     * 在比较时，优先级更高的将排在较前处。
     */
    @Override
    public int compareTo(@NonNull Matcher o) {
        // Distinct matchers never compare equal: equal priorities return 1, so ties are ordered by
        // which side is asked. Against a matcher of another kind, the other side's answer is
        // inverted.
        if (this == o) {
            return 0;
        } else if (o instanceof AbsMatcher) {
            if (this.priority > ((AbsMatcher) o).priority) {
                return -1;
            } else {
                return 1;
            }
        } else {
            return -Integer.signum(o.compareTo(this));
        }
    }

    @Override
    public abstract boolean match(@NonNull Context context, @NonNull Uri uri, @Nullable String url, @NonNull RouteRequest request);

    @Override
    @Nullable
    public abstract Object generate(@NonNull Context context, @NonNull Uri uri, @Nullable Class<?> clazz);
}
