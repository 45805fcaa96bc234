/*
 * Runs downloads as a started service that refuses binding. Each start command sets the static
 * serviceStarted flag and calls TaskManager.start. The first start on an instance also fetches the
 * TaskManager singleton and registers stopRunnable as its callback. stopRunnable calls stopSelf,
 * so the service stops whenever TaskManager runs that callback. onDestroy cancels the callback so
 * it cannot fire after the service is gone.
 */
package com.valdanor.pinduoduo.downloads.provider;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valdanor.core.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadService extends Service {
   /**
    * Set on every start command and never cleared in this class; being static, it outlives each
    * service instance.
    */
   static final AtomicBoolean serviceStarted = new AtomicBoolean(false);
   TaskManager taskManager;
   private Runnable stopRunnable = new Runnable() {
      @Override
      public void run() {
         DownloadService.this.stopSelf();
      }
   };

   public DownloadService() {
      Logger.i("DownloadManager.DownloadServer", "Service is being initialized");
   }

   @Override
   public IBinder onBind(Intent intent) {
      // Binding always throws, so clients have to start the service instead.
      throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
   }

   @Override
   public void onDestroy() {
      Logger.i("DownloadManager.DownloadServer", "Service is going to destroy");
      TaskManager manager = this.taskManager;
      if (manager != null) {
         manager.cancelCallback(this.stopRunnable);
      }

      Logger.i("DownloadManager.DownloadServer", "Service is going to call super destroy");
      super.onDestroy();
      Logger.i("DownloadManager.DownloadServer", "Service is going to finish destroy");
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      serviceStarted.set(true);
      Logger.i("DownloadManager.DownloadServer", "Service onStart flags = " + flags + " startId = " + startId);
      // The default result from super is returned unchanged.
      int result = super.onStartCommand(intent, flags, startId);
      Logger.i("DownloadManager.DownloadServer", "Service onStart");
      Logger.i("DownloadManager.DownloadServer", "Service onStart result = " + result);
      // The callback is registered once per instance; later starts only call start again.
      if (this.taskManager == null) {
         this.taskManager = TaskManager.getInstance(this.getApplicationContext());
         this.taskManager.setCallback(this.stopRunnable);
      }

      this.taskManager.start();
      return result;
   }
}
