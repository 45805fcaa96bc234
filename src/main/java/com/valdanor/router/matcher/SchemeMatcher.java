/*
 * Matches a request URI against a pattern URL by scheme, then authority and path, with leading and
 * trailing slashes ignored.
 */
package com.valdanor.router.matcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.router.RouteRequest;

/**
 * 根据URL的scheme、authority和path进行匹配的显式Matcher。
 */
public class SchemeMatcher extends AbsExplicitMatcher {

    public SchemeMatcher(int priority) {
        super(priority);
    }

    @Nullable
    private String cutSlash(@Nullable String path) {
        if (path == null) {
            return path;
        }
        if (path.startsWith("/")) {
            return cutSlash(path.substring(1));
        }
        if (path.endsWith("/")) {
            return cutSlash(path.substring(0, path.length() - 1));
        }
        return path;
    }

    @Override
    public boolean match(@NonNull Context context, @NonNull Uri uri, @Nullable String url, @NonNull RouteRequest request) {
        if(isEmpty(url)) return false;
        Uri matchUrl = Uri.parse(url);
        // Both must carry a scheme; schemes are compared case-sensitively.
        if (uri.isAbsolute() && matchUrl.isAbsolute()) {
            if (!uri.getScheme().equals(matchUrl.getScheme())) {
                return false;
            }
            // If neither side has an authority the match succeeds on scheme alone, without
            // checking the path or parsing parameters; if only one has one, it fails.
            if (!isEmpty(uri.getAuthority()) || !isEmpty(matchUrl.getAuthority())) {
                if (isEmpty(uri.getAuthority()) || isEmpty(matchUrl.getAuthority())) {
                    return false;
                }
                if (!TextUtils.equals(uri.getAuthority(), matchUrl.getAuthority())) {
                    return false;
                }
                if (!TextUtils.equals(cutSlash(uri.getPath()), cutSlash(matchUrl.getPath()))) {
                    return false;
                }
                if (uri.getQuery() != null) {
                    parseParams(uri, request);
                }
                return true;
            }
            return true;
        } else {
            return false;
        }
    }

}
