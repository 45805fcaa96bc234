/*
 * Holds sampling frequencies and switches for remote config reporting, kept in the local store
 * that ConfigInitializer returns. scheduleGrayInit runs DelayGrayTask after ten seconds. That task
 * copies control-center frequencies, the file-deletion flag and the exp update interval into the
 * store, and the JSON flag into a static field. Each frequency getter reads the store once per
 * process and caches the result, so a later write is seen only if that getter has not run yet.
 * isInGray puts the current user in a stable per-key bucket for percentage rollouts.
 */
package app.remoteconfig;

import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.StartupCostUtil;
import com.valdanor.pinduoduo.arch.config.internal.util.ControlCenterHelper;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import remoteconfig.ExpKeyChangeListener;

import app.foundation.Foundation;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 远程配置上报配置
 */
public class ReportConfig {

    /**
     * Each Loaded flag marks that its frequency has been read from the local store; until then the
     * int holds its default.
     */
    public final static AtomicBoolean  reportFrequencyLoaded  = new AtomicBoolean(false);
    public static  int reportFrequency  = 200;
    public final static AtomicBoolean  configFrequencyLoaded  = new AtomicBoolean(false);
    public final static AtomicBoolean  abFrequencyLoaded  = new AtomicBoolean(false);
    public final static AtomicBoolean  expFrequencyLoaded  = new AtomicBoolean(false);
    public static  int configFrequency  = 1;
    public static  int abFrequency  = 1;
    public static  int expFrequency  = 1;
    public static boolean enableOptFromJson = false;

    /**
     * Once loaded, the value is returned without locking; otherwise report_ab_frequency is read,
     * default 1, under the flag's lock. The other three getters follow the same pattern.
     */
    public static  int getAbFrequency(){
        if(abFrequencyLoaded.get()){
            return abFrequency;
        }
        synchronized (abFrequencyLoaded){
            abFrequency = ConfigInitializer.getConfigInstance().getInt("report_ab_frequency",1);
            abFrequencyLoaded.set(true);
        }
        return abFrequency;
    }
    public static  int getConfigFrequency(){
        if(configFrequencyLoaded.get()){
            return configFrequency;
        }
        synchronized (configFrequencyLoaded){
            configFrequency = ConfigInitializer.getConfigInstance().getInt("report_config_frequency",1);
            configFrequencyLoaded.set(true);
        }
        return configFrequency;
    }

    public static  int getExpFrequency(){
        if(expFrequencyLoaded.get()){
            return expFrequency;
        }
        synchronized (expFrequencyLoaded){
            expFrequency = ConfigInitializer.getConfigInstance().getInt("report_exp_frequency",1);
            expFrequencyLoaded.set(true);
        }
        return expFrequency;
    }

    public static  int getReportFrequency(){
        if(reportFrequencyLoaded.get()){
            return reportFrequency;
        }
        synchronized (reportFrequencyLoaded){
            reportFrequency = ConfigInitializer.getConfigInstance().getInt("report_frequency",200);
            reportFrequencyLoaded.set(true);
        }
        return reportFrequency;
    }

    /**
     * Hashes key plus user id with MD5, takes String.hashCode of the uppercase hex modulo 100 and
     * shifts negatives up, giving a fixed bucket 0 to 99. With p = 0.3, buckets 0 to 29 are in; p
     * = 0 admits nobody and p = 1 admits everyone.
     */
    public static boolean isInGray(float p,String key){
        String uuid = StartupCostUtil.md5(key + Foundation.getInstance().getTools().getUid()).toUpperCase();
        int bucket = uuid.hashCode() % 100;
        if (bucket < 0) {
            bucket += 100;
        }
        Logger.i("PinRC.GrayUtils","isInGray bucket: " +bucket + " gray: " + p);
        return bucket < p * 100f;
    }

    public static boolean isOptFromJsonEnabled() {
        return enableOptFromJson;
    }

    /**
     * Always true when BuildInfo.enabled; otherwise the stored flag that syncDelUselessFileFlag
     * keeps updated.
     */
    public static boolean isDelUselessFileEnabled() {
        if (BuildInfo.enabled) {
            return true;
        }
        return ConfigInitializer.getConfigInstance().getBoolean("open_del_useless_file",false);
    }

    public static boolean isReportLocalDataEmptyInGray() {
        // The gray fraction arrives as text from the control center, with 0.0 as the fallback; 0.0
        // puts no user in gray.
        final float grayOfReportDataIsEmpty = NumberUtil2.parseFloat(ControlCenterHelper.getControlCenter().getReportLocalDataEmptyGray(),0.0f);
        return isInGray(grayOfReportDataIsEmpty, "open_report_local_data_empty");
    }

    public static void updateExpImmediateInterval(){
        // Copies the remote value, default "30", into the local store as an int, so
        // getExpImmediateInterval reads it without remote config.
        final String expInterval = RemoteConfig.getInstance().getString("config.days_interval_for_update_exp_immediate","30");
        ConfigInitializer.getConfigInstance().putInt("config.days_interval_for_update_exp_immediate", ConfigUtils.parseIntSafe(expInterval));
    }

    public static void syncDelUselessFileFlag(){
        final boolean delUselessFileFlag = RemoteConfig.getInstance().getBoolean("open_del_useless_file",false);
        ConfigInitializer.getConfigInstance().putBoolean("open_del_useless_file",delUselessFileFlag);
        // Besides the one-time copy, this listener rewrites the stored flag each time the remote
        // key changes.
        RemoteConfig.setListener("open_del_useless_file", false, new ExpKeyChangeListener() {
            @Override
            public void onExpKeyChange() {
                final boolean delUselessFileFlag = RemoteConfig.getInstance().getBoolean("open_del_useless_file",false);
                ConfigInitializer.getConfigInstance().putBoolean("open_del_useless_file", delUselessFileFlag);
            }
        });
    }

    public static void loadOptFromJsonFlag() {
        // Only the text "true", in any letter case, enables it; a missing key gives "false".
        enableOptFromJson = Boolean.parseBoolean(RemoteConfig.getInstance().getString("config.enable_opt_from_json", "false"));
    }

    /**
     * Only report_frequency maps a parsed 0 back to 200; the other three frequencies are stored as
     * parsed, 0 included.
     */
    public static void syncReportFrequencies(){
        //报告间隔
        int freqInterval  = NumberUtil2.parseInt(ControlCenterHelper.getControlCenter().getReportFrequency());
        if(freqInterval == 0 ){
            freqInterval = 200;
        }
        ConfigInitializer.getConfigInstance().putInt("report_frequency",freqInterval);

        freqInterval  = NumberUtil2.parseInt(ControlCenterHelper.getControlCenter().getReportConfigFrequency());
        ConfigInitializer.getConfigInstance().putInt("report_config_frequency",freqInterval);

        freqInterval  = NumberUtil2.parseInt(ControlCenterHelper.getControlCenter().getReportAbFrequency());
        ConfigInitializer.getConfigInstance().putInt("report_ab_frequency",freqInterval);

        freqInterval  = NumberUtil2.parseInt(ControlCenterHelper.getControlCenter().getReportExpFrequency());
        ConfigInitializer.getConfigInstance().putInt("report_exp_frequency",freqInterval);
    }

    public static void initReportFrequencies() {
        syncReportFrequencies();
    }

    public static void initDelUselessFile(){
        syncDelUselessFileFlag();
    }

    public static void initOptFromJson(){
        loadOptFromJsonFlag();
    }

    public static void initExpImmediateInterval(){
        updateExpImmediateInterval();
    }
    public static int getExpImmediateInterval(){
        return ConfigInitializer.getConfigInstance().getInt("config.days_interval_for_update_exp_immediate",30);
    }

    public static void scheduleGrayInit() {
        // Runs on the BS pool ten seconds after the call, not on the caller's thread.
        ThreadPoolProxy.getInstance().scheduleWithUnit(ThreadBiz.BS, "RemoteConfig#setDelayGray", new DelayGrayTask(), 10000L, TimeUnit.MILLISECONDS);
    }

    public static class DelayGrayTask implements Runnable {
        @Override
        public void run() {
            initReportFrequencies();
            initDelUselessFile();
            initOptFromJson();
            initExpImmediateInterval();
        }
    }
}
