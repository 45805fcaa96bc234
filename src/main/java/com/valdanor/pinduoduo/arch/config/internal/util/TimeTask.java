/*
 * Runs a periodic config refresh on the background BS handler. initAsync waits 10 s plus up to 5
 * min, then initTimeTask creates the handler and a runnable and schedules the first run. Each run,
 * if the app is in the foreground and the activity flag is off, refreshes RemoteConfig, reports
 * the check and reschedules after a random delay between the local and gateway intervals.
 * Intervals and the on/off switch come from the config.gateway_update_time_check JSON, cached in
 * static fields, and tryStartTimeCheck can restart the cycle at most once per local interval.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import android.annotation.SuppressLint;

import app.remoteconfig.ConfigUtils;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/** @Description 定时更新内部类 */
public class TimeTask {
    public static long startRandomTime;
    public static long lastCheckTime =  0;
    /**
     * Upper bound of the random reschedule delay; 0 means it has not been read yet.
     */
    public static long delayTime = 0;
    /**
     * Cached local interval; 0 means it is read from config on the next use.
     */
    public static int localTaskCheckInterval = 0;
    public static boolean openTimeCheck = false;
    public static String lastConfigValue = null;
    /**
     * Becomes true only after initTimeTask has scheduled the first run; tryStartTimeCheck does
     * nothing before that.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Parses once and then keeps the value, so later config changes are not seen. A missing key or
     * bad JSON gives 5000, and a configured 0 leaves the cache unset, so the config is read again
     * on each call.
     */
    public static int getUpdateTaskInterval(){
        if (localTaskCheckInterval == 0){
            String configValue = RemoteConfig.getInstance().getString("config.gateway_update_time_check", "{\"gatewayUpdateCheckInterval\":300000,\"localTaskCheckInterval\":5000,\"openTimeCheck\":true}");
            try {
                JSONObject jsonObject = new JSONObject(configValue);
                localTaskCheckInterval = jsonObject.optInt("localTaskCheckInterval", 5000);
            } catch (JSONException e) {
                Logger.e("PinRC.TimeTask", "getUpdateTaskInterval exception", e);
                localTaskCheckInterval = 5000;
            }
        }
        return localTaskCheckInterval;
    }

    public static boolean isOpenTimeCheck() {
        String configValue = RemoteConfig.getInstance().getString("config.gateway_update_time_check", "{\"gatewayUpdateCheckInterval\":300000,\"localTaskCheckInterval\":5000,\"openTimeCheck\":true}");
        // Reuses the cached result while the config string is unchanged, so the JSON is parsed
        // only when the string changes.
        if(lastConfigValue !=null && lastConfigValue.equals(configValue)){
            return openTimeCheck;
        }
        try {
            JSONObject jsonObject = new JSONObject(configValue);
            openTimeCheck = jsonObject.optBoolean("openTimeCheck", false);
            Logger.i("PinRC.TimeTask","isOpenTimeCheck openTimeCheck: " +openTimeCheck);
            // Turning the switch off also persists false for the init flag, which makes
            // tryStartTimeCheck refuse to restart.
            if(!openTimeCheck){
                ConfigInitializer.getConfigInstance().putBoolean("time_task_has_init",false);
            }
            lastConfigValue = configValue;
            return openTimeCheck;
        } catch (JSONException e) {
            Logger.e("PinRC.TimeTask", "isOpenTimeCheck exception", e);
            return false;
        }
    }

    public static void tryStartTimeCheck() {
        long now = System.currentTimeMillis();
        // Proceeds only when the activity flag is off, the persisted init flag is true (default
        // true), init has run, more than the local interval has passed since the last start (over
        // 5000 ms by default) and isUpgradeFrozen() is true.
        if (isActivityDurationOn() || !ConfigInitializer.getConfigInstance().getBoolean("time_task_has_init", true) || !initialized.get() || now - lastCheckTime <= getUpdateTaskInterval() || !ConfigUtils.isUpgradeFrozen()) {
            return;
        }
        synchronized (lock) {
            lastCheckTime = now;
        }
        startTimeTask();
    }

    @SuppressLint("HandlerLeak")
    public static BizHandler timeTaskHandler = null;
    public static Runnable timeTaskRunnable = null;
    // 生命周期 flag
    public static boolean activityDuration = false;
    public static Object lock = new Object();

    /**
     * Static synchronized, and each call cancels any pending run before posting, so this method
     * leaves at most one delayed run queued.
     */
    public static synchronized void startTimeTask() {
        final long start = System.currentTimeMillis();
        // Before initTimeTask sets the handler, removeTask and postDelayTask would dereference
        // null, so the method returns early.
        if (isHandlerNull()) {
            Logger.w("PinRC.TimeTask", "startTime mHandler is null");
            return;
        }
        removeTask();

        if (isActivityDurationOn()) {
            Logger.w("PinRC.TimeTask", "startTime sIsActivityDuration is on");
            return;
        }

        try {
            // Must be read before isOpenTimeCheck, which overwrites lastConfigValue.
            String previousConfigValue = lastConfigValue;
            if(!isOpenTimeCheck()){
                Logger.w("PinRC.TimeTask","startTime isOpenTimeCheck is closed");
                return;
            }
            String configValue = RemoteConfig.getInstance().getString("config.gateway_update_time_check", "{\"gatewayUpdateCheckInterval\":300000,\"localTaskCheckInterval\":5000,\"openTimeCheck\":true}");
            // previousConfigValue is the string seen before isOpenTimeCheck stored the current one.
            if (delayTime == 0 || !configValue.equals(previousConfigValue)){
                delayTime = new JSONObject(configValue).optInt("gatewayUpdateCheckInterval", 300000);
            }
            int updateTaskInterval = getUpdateTaskInterval();
            // Uniform in [interval, delayTime): with the defaults 5000 and 300000, a Math.random()
            // of 0.5 gives 0.5 * 295000 + 5000 = 152500 ms.
            long awaitTime = (long) (Math.random() * (delayTime - updateTaskInterval) + updateTaskInterval);
            postDelayTask(awaitTime);
            Logger.i("PinRC.TimeTask", "startTime delayTime: " + delayTime + " random time: " + awaitTime + " cost time: " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            Logger.e("PinRC.TimeTask","getUpdateTaskInterval exception",e);
        }
    }


    /**
     * When the switch is off, the init flag is persisted as false and initialized stays false, so
     * no cycle runs and tryStartTimeCheck stays blocked.
     */
    public final void initTimeTask() {
        try {
            if(!isOpenTimeCheck()){
                Logger.w("PinRC.TimeTask","init switch not open");
                ConfigInitializer.getConfigInstance().putBoolean("time_task_has_init",false);
                return;
            }
            if(!ConfigInitializer.getConfigInstance().getBoolean("time_task_has_init", true)){
                ConfigInitializer.getConfigInstance().putBoolean("time_task_has_init",true);
            }
            // The handler and runnable must be set before startTimeTask, which returns early on a
            // null handler.
            timeTaskHandler = ThreadPoolProxy.getInstance().getBackgroundHandler(ThreadBiz.BS);
            timeTaskRunnable =
                    new Runnable() {
                        @Override
                        public void run() {
                            // In the foreground with the flag off, the run refreshes, reports with
                            // id 10880 and schedules the next run. In the background nothing is
                            // scheduled, so the cycle stays stopped until startTimeTask is called
                            // again.
                            if (!isActivityDurationOn() && RemoteConfig.getProvider().isForeground()) {
                                Logger.i("PinRC.TimeTask", "init start check");
                                RemoteConfig.getInstance().refresh();
                                Map<String, String> params = new HashMap<>();
                                params.put("type", "config_check_update");
                                Map<String, String> tags = new HashMap<>();
                                tags.put("type", "queryCvvRequest");
                                RemoteConfig.getProvider().reportStats(10880, tags, params, null);
                                restartTimeTask();
                                return;
                            }
                            if (isActivityDurationOn()) {
                                Logger.i("PinRC.TimeTask", "remove task");
                                stopTimeTask();
                            }
                        }
                    };
            startTimeTask();
            // Set only after the first scheduling, so tryStartTimeCheck cannot start the cycle
            // while init is still running.
            initialized.compareAndSet(false,true);
        } catch (Exception e) {
            Logger.e("PinRC.TimeTask","init exception",e);
        }
    }

    public void initAsync() {
        // Spreads the first run over 10000 to just under 310000 ms after this call.
        startRandomTime = (long) (Math.random() * 1000 * 5 * 60);
        ThreadPoolProxy.getInstance()
                .scheduleWithUnit(ThreadBiz.BS,"RemoteConfig#initConfigAsync", new Runnable() {
                    @Override
                    public void run() {
                        initTimeTask();
                    }
                },10 * 1000 + startRandomTime, TimeUnit.MILLISECONDS);
        Logger.i("PinRC.TimeTask", "initAsync startRandomTime : " + startRandomTime);
    }

    public static boolean isActivityDurationOn() {
      return activityDuration;
    }

    public static void restartTimeTask() {
        startTimeTask();
    }


    public static void stopTimeTask() {
        removeTask();
    }


    public static boolean isHandlerNull() {
        return timeTaskHandler == null;
    }


    public static void postDelayTask(long awaitTime) {
        timeTaskHandler.postDelayed("RemoteConfig#postDelay", timeTaskRunnable, awaitTime);
    }


    public static void removeTask() {
        timeTaskHandler.removeCallbacks(timeTaskRunnable);
    }
}
