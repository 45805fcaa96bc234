/*
 * Acts as a content provider that stores nothing and exists to broadcast change notifications.
 * Insert, update and delete all call notifyChange2 with the caller's URI, so observers registered
 * on that URI are triggered. Query returns null. The static URIs are built once, when the class
 * loads, from the application's package name. Callers get primaryUri and baseUri through the
 * static getters.
 */
package com.melvetor.android.common.auth;

import android.app.PddActivityThread;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import app.user.PddUser;

public class AuthNotifyProvider extends ContentProvider {
    public static Uri baseUri;
    /**
     * The authority is the package name plus ".AuthNotify", computed once when the class loads.
     */
    public static String authority = PddActivityThread.getApplication().getPackageName() + ".AuthNotify";
    public static Uri primaryUri;
    public static Uri secondaryUri;
    
    static {
        AuthNotifyProvider.primaryUri = Uri.withAppendedPath( baseUri = Uri.parse("content://" + authority), "b");
        AuthNotifyProvider.secondaryUri = Uri.withAppendedPath(baseUri, "a");
    }
    
    public AuthNotifyProvider() {
        super();
    }
    
    /**
     * Broadcasts a change on uri with no observer excluded. Any Throwable, including one from a
     * missing context, is logged and reported with code 47003 instead of reaching the caller.
     */
    public final void notifyChange2(Uri uri) {
        try {
            this.getContext().getContentResolver().notifyChange(uri, null);
        }
        catch(Throwable e) {
            Logger.i("AuthNotifyProvider", e);
            PddUser.reportError("safeNotify error", e, 47003);
        }
    }

    public static Uri getPrimaryUri() {
        return primaryUri;
    }
    
    public static Uri getBaseUri() {
        return baseUri;
    }
    
    @Override  // android.content.ContentProvider
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Nothing is deleted; observers of uri are notified and zero affected rows are reported.
        this.notifyChange2(uri);
        return 0;
    }

    @Override  // android.content.ContentProvider
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override  // android.content.ContentProvider
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Notifies observers only, and returns no row URI because nothing is stored.
        this.notifyChange2(uri);
        return null;
    }

    @Override  // android.content.ContentProvider
    public boolean onCreate() {
        return false;
    }

    @Override  // android.content.ContentProvider
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // No data is kept, so a query has nothing to return.
        return null;
    }

    @Override  // android.content.ContentProvider
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Same as delete: notify, then report zero rows.
        this.notifyChange2(uri);
        return 0;
    }
}
