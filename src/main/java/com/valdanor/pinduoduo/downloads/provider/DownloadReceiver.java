/*
 * Receives system and download broadcasts and turns them into work on download rows. onReceive
 * creates the scheduler on first use. Boot, media-mounted, connected-network and wakeup actions
 * wake the download service through ServiceWaker. The open, list, hide and continue actions go to
 * handleIntent, which confirms the URI belongs to the download provider, reads that row and then
 * dispatches. Open launches a viewer and updates visibility, list rebroadcasts a click, continue
 * rewrites control and status, and hide clears the notification. The helpers use the
 * downloadManager field, so they rely on onReceive having set it first.
 */
package com.valdanor.pinduoduo.downloads.provider;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import base.common.feature.download.DownloadManager;
import base.common.feature.download.DownloadStrings;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;

import app.upgrade.kit.StationProviderUtil;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
   /**
    * Created on the first onReceive and reused by later deliveries to the same instance;
    * updateVisibility and sendNotificationClicked dereference it, so it is only usable after
    * onReceive has run.
    */
   DownloadScheduler downloadManager = null;

   /**
    * Only reached from onReceive, so action is one of the four download actions and not null; uri
    * may still be null, and isDownloadUri rejects that case.
    */
   private void handleIntent(Context context, Intent intent) {
      Uri uri = intent.getData();
      String action = intent.getAction();
      // Any action other than open or list is logged as hide here, including continue.
      if (DownloadConstants.DEBUG) {
         if (action.equals("android.intent.action.DOWNLOAD_OPEN")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Receiver open for ");
            stringBuilder.append(uri);
            Log.v("DownloadManager", stringBuilder.toString());
         } else if (action.equals("android.intent.action.DOWNLOAD_LIST")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Receiver list for ");
            stringBuilder.append(uri);
            Log.v("DownloadManager", stringBuilder.toString());
         } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Receiver hide for ");
            stringBuilder.append(uri);
            Log.v("DownloadManager", stringBuilder.toString());
         }
      }

      // URIs from other authorities or schemes stop here, so this receiver never queries or
      // updates an unrelated provider.
      if (!isDownloadUri(context, uri)) {
         return;
      }

      // A null cursor or an empty result, such as a row that no longer exists, ends handling
      // without feedback.
      Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
      if (cursor == null) {
         return;
      }
      // The finally block closes the cursor on every path, including the early return for an empty
      // result and any exception thrown by the handlers.
      try {
         if (!cursor.moveToFirst()) {
            return;
         }
         if (action.equals("android.intent.action.DOWNLOAD_OPEN")) {
            this.openDownload(context, cursor);
            // Visibility is updated after opening, so a completed download's notification is
            // cleared once the user opens it.
            this.updateVisibility(context, uri, cursor);
         } else if (action.equals("android.intent.action.DOWNLOAD_LIST")) {
            this.sendNotificationClicked(intent, cursor);
         } else if (action.equals("android.intent.action.DOWNLOAD_CONTINUE")) {
            this.resumeDownload(context, uri);
         } else {
            this.updateVisibility(context, uri, cursor);
         }
      } finally {
         cursor.close();
      }
   }

   /**
    * Accepts only content URIs whose authority equals that of DownloadContract's content URI; a
    * file URI, another provider's URI or a null contract URI all return false.
    */
   private boolean isDownloadUri(Context context, Uri uri) {
      if (uri == null || !"content".equals(uri.getScheme())) {
         return false;
      }
      Uri contentUri = DownloadContract.getContentUri(context);
      return contentUri != null && TextUtils.equals(uri.getAuthority(), contentUri.getAuthority());
   }

   /**
    * Always hides the notification for the id parsed from the URI's last path segment. The row
    * itself is rewritten only when its status counts as completed and visibility is 1; visibility
    * then becomes 0, while running or failed downloads keep their setting.
    */
   private void updateVisibility(Context context, Uri uri, Cursor cursor) {
      this.downloadManager.hideNotification(ContentUris.parseId(uri));
      int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
      int visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
      if (com.valdanor.pinduoduo.downloads.provider.DownloadContract.isStatusCompleted(status) && visibility == 1) {
         ContentValues values = new ContentValues();
         values.put("visibility", 0);
         context.getContentResolver().update(uri, values, null, null);
      }
   }

   /**
    * Builds a VIEW intent for the package-archive MIME type and lets StationProviderUtil fill in
    * its data and type. Any exception, including a missing installer activity, is caught, logged
    * and shown as a toast.
    */
   private void openApk(Context context, File file) {
      try {
         Logger.i("DownloadManager", "open download file.path:" + file.getAbsolutePath() + ",len:" + file.length());
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.addCategory("android.intent.category.DEFAULT");
         StationProviderUtil.assembleIntentDataAndType(context, intent, "application/vnd.android.package-archive", file, false);
         // Below API N the file is made readable by all users so the installer app can open it.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            file.setReadable(true, false);
         }

         intent.addFlags(268435456);
         context.startActivity(intent);
      } catch (Exception e) {
         Toast.makeText(context, context.getString(DownloadStrings.start_activity_error), 0).show();
         Logger.e("DownloadManager", e);
      }

   }

   /**
    * Reads the id, MIME type and local path of the current row. A missing path, or a file that
    * DownloadManager.checkFile rejects against total_bytes, marks the row deleted instead of
    * opening it. Otherwise .apk paths go to openApk and every other file gets a generic VIEW
    * intent.
    */
   private void openDownload(Context context, Cursor cursor) {
      long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
      String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
      String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
      boolean isEmpty = TextUtils.isEmpty(filePath);
      if (isEmpty) {
         Logger.w("DownloadManager", "download filename is null");
         Toast.makeText(context, context.getString(DownloadStrings.download_invalid_file_name), 0).show();
         this.markDeleted(context, downloadId);
      } else {
         if (!DownloadManager.checkFile(context, filePath, cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes")))) {
            this.markDeleted(context, downloadId);
         } else {
            File file = new File(filePath);
            AbTest.instance().isFlowControl("fix_open_download_apk_4780", true);
            // Only the path suffix picks the installer route, and the check is case-sensitive: a
            // path ending in .APK takes the generic viewer branch.
            if (filePath.endsWith(".apk")) {
               this.openApk(context, file);
            } else {
               // DownloadUtils may replace the stored MIME type based on the path; its result is
               // what the viewer intent carries.
               mimeType = DownloadUtils.getMimeType(context, filePath, mimeType);
               Uri fromFile;
               // From API N the intent carries a content URI for this download row instead of a
               // file URI, because handing file URIs to other apps is restricted from that
               // version. Older versions make the file readable by all and pass it directly.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  fromFile = ContentUris.withAppendedId(DownloadContract.getContentUri(context), downloadId);
               } else {
                  file.setReadable(true, false);
                  fromFile = Uri.fromFile(file);
               }

               Intent intent = new Intent("android.intent.action.VIEW");
               intent.addCategory("android.intent.category.DEFAULT");
               intent.setDataAndType(fromFile, mimeType);
               intent.addFlags(268435456);
               // This extra flag is added only on the versions where the content URI above was
               // chosen.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  intent.addFlags(1);
               }

               // Only ActivityNotFoundException is caught here, unlike openApk, which catches
               // every exception.
               try {
                  context.startActivity(intent);
               } catch (ActivityNotFoundException e) {
                  Logger.e("DownloadManager", e);
                  Toast.makeText(context, DownloadStrings.start_activity_error, 0).show();
               }

            }
         }
      }
   }

   /**
    * Flags the row by setting deleted to 1 rather than removing it; any failure during the update
    * is logged and swallowed, so the receiver does not crash.
    */
   private void markDeleted(Context context, long downloadId) {
      ContentValues cv = new ContentValues();
      cv.put("deleted", 1);

      try {
         Uri mUri = ContentUris.withAppendedId(DownloadContract.getContentUri(context), downloadId);
         context.getContentResolver().update(mUri, cv, null, null);
      } catch (Throwable e) {
         Logger.e("DownloadManager", e);
      }

   }

   /**
    * Sets control to 0 and status to 192 on the row named by the intent URI. Nothing else is
    * started here, so whatever follows depends on the provider's handling of the update.
    */
   private void resumeDownload(Context context, Uri uri) {
      ContentValues values = new ContentValues();
      values.put("control", 0);
      values.put("status", 192);
      context.getContentResolver().update(uri, values, null, null);
   }

   /**
    * Rebroadcasts the list action as DOWNLOAD_NOTIFICATION_CLICKED through the scheduler. For a
    * single notification the row id goes in as a one-element array; when the multiple extra is
    * true, no ids are attached.
    */
   private void sendNotificationClicked(Intent intent, Cursor cursor) {
      Intent clickIntent = new Intent("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
      if (!intent.getBooleanExtra("multiple", false)) {
         clickIntent.putExtra("extra_click_download_ids", new long[]{cursor.getLong(cursor.getColumnIndexOrThrow("_id"))});
      }

      this.downloadManager.sendBroadcast(clickIntent);
   }

   /**
    * Every system action that reaches the service goes through here with a reason string for
    * ServiceWaker.
    */
   private void wakeService(Context context, String info) {
      ServiceWaker.wake(context, info);
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // The scheduler is built from the context of the first delivery and kept for this receiver
      // instance.
      if (this.downloadManager == null) {
         this.downloadManager = new DownloadSchedulerImpl(context);
      }
      String action = intent.getAction();
      // A broadcast with no action is ignored.
      if (action != null) {
         StringBuilder stringBuilder;
         if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            if (DownloadConstants.DEBUG) {
               stringBuilder = new StringBuilder();
               stringBuilder.append("Received broadcast intent for ");
               stringBuilder.append("android.intent.action.BOOT_COMPLETED");
               Log.v("DownloadManager", stringBuilder.toString());
            }

            this.wakeService(context, "Receiver boot completed action");
         } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
            if (DownloadConstants.DEBUG) {
               stringBuilder = new StringBuilder();
               stringBuilder.append("Received broadcast intent for ");
               stringBuilder.append("android.intent.action.MEDIA_MOUNTED");
               Log.v("DownloadManager", stringBuilder.toString());
            }

            this.wakeService(context, "Receiver media mounted action");
         } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // Only a connected network wakes the service; a disconnect, or a broadcast without the
            // networkInfo extra, does nothing.
            NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            if (networkInfo != null && networkInfo.isConnected()) {
               this.wakeService(context, "Receiver net connect action");
            }
         } else if (action.equals("android.intent.action.DOWNLOAD_WAKEUP")) {
            this.wakeService(context, "Receiver wakeup action");
         } else if (action.equals("android.intent.action.DOWNLOAD_OPEN") || action.equals("android.intent.action.DOWNLOAD_LIST") || action.equals("android.intent.action.DOWNLOAD_HIDE") || action.equals("android.intent.action.DOWNLOAD_CONTINUE")) {
            this.handleIntent(context, intent);
         }

      }
   }
}
