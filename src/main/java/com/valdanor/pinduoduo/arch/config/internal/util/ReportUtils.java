/*
 * Collects and sends remote config statistics. recordCostTime builds cost-time records, often from
 * a background handler post, and buffers them in the static reportBeans list. They stay there
 * until flushCostTimeReports posts a task that sends each one through
 * RemoteConfig.getProvider().reportStats and then empties the list; both sides hold the
 * ReportUtils.class monitor. The two cold start reports each schedule at most one event, 5000 ms
 * after their first call. The other report methods send one event straight away or on the BS pool.
 * isNewerConfig uses CvParser to decide whether a fetched config version should replace the local
 * one.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import android.text.TextUtils;
import android.util.Log;

import app.functional.ObjectUtils;
import app.foundation.Foundation;
import app.remoteconfig.ConfigUtils;
import app.remoteconfig.CvParser;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.MapHolder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReportUtils {
  /**
   * Buffer of pending cost-time records. recordCostTime adds to it under the class monitor, and
   * the flush task iterates and clears it under the same monitor, so the two never overlap.
   */
  public static List<MapHolder> reportBeans = new ArrayList<>();

  /**
   * Hands the work to the background handler so the caller does no map building or logging; count
   * -1 and CPU time -1 make recordCostTime leave both fields out.
   */
  public static void reportCostTime(final String tagType, final long costTime) {
    ThreadPoolProxy.getInstance()
        .getBackgroundHandler(ThreadBiz.BS)
        .post(
            "RemoteConfig#costTimeReport",
            new Runnable() {
              @Override
              public void run() {
                recordCostTime(tagType, "", costTime, -1, -1);
              }
            });
  }

  /**
   * Same as reportCostTime but also carries the thread CPU time, which is recorded only when it is
   * zero or more.
   */
  public static void reportCostTimeWithCpu(
      final String tagType, final long costTime, final long cpuCostTime) {
    ThreadPoolProxy.getInstance()
        .getBackgroundHandler(ThreadBiz.BS)
        .post(
            "RemoteConfig#costTimeReport",
            new Runnable() {
              @Override
              public void run() {
                recordCostTime(tagType, "", costTime, -1, cpuCostTime);
              }
            });
  }

  /**
   * Builds one record of string tags (type, optional ab_key and count, whether the user started
   * the process) plus a time map, and appends it to reportBeans for the next flush. It is static
   * synchronized, so it locks ReportUtils.class.
   */
  public static synchronized void recordCostTime(
      String tagType, String abKey, long costTime, int count, long threadCpuCostTime) {
    // Records are buffered only while ConfigUtils.isUpgradeFrozen() returns true; otherwise the
    // sample is dropped.
    if (!ConfigUtils.isUpgradeFrozen()) {
      return;
    }
    Logger.i(
        "PinRC.ReportUtils",
        "cost time report tagType %s, costTime: %d, threadCpuCostTime: %d",
        tagType,
        costTime,
        threadCpuCostTime);
    MapHolder reportBean = new MapHolder();
    Map<String, String> tagParams = new HashMap<>();
    tagParams.put("type", tagType);
    // A null or empty abKey adds no ab_key tag, which is why the post helpers pass an empty
    // string.
    if (!TextUtils.isEmpty(abKey)) {
      tagParams.put("ab_key", abKey);
    }

    // A negative count, such as the -1 from the post helpers, leaves the count tag out; zero is
    // still sent.
    if (count >= 0) {
      tagParams.put("count", String.valueOf(count));
    }
    boolean isProcessStartByUser = RemoteConfig.getProvider().isProcessStartByUser();
    tagParams.put("is_process_start_by_user", String.valueOf(isProcessStartByUser));
    Map<String, Long> timeMap = new HashMap<>();
    timeMap.put("costTime", costTime);
    if (threadCpuCostTime >= 0) {
      timeMap.put("threadCpuCostTime", threadCpuCostTime);
    }
    reportBean.setLocalStrings(tagParams);
    reportBean.setTimestamps(timeMap);
    // Nothing is sent here; the record waits in reportBeans until flushCostTimeReports runs.
    reportBeans.add(reportBean);
  }

  /**
   * Returns true only when newCv is non-null, passes CvParser.isValidForEnv and differs from
   * localCv, and then only if localCv is not a valid version or newCv parses as newer than it.
   */
  public static boolean isNewerConfig(String localCv, String newCv) {
    if (newCv == null) {
      return false;
    }
    if (!CvParser.isValidForEnv(newCv)) {
      return false;
    }
    // An identical version string never counts as newer, so the same version is not applied twice.
    if (ObjectUtils.equalsNullSafe(localCv, newCv)) {
      Logger.d(
          "PinRC.ReportUtils",
          "newCv %s equals to localCv %s, won't update",
          newCv,
          localCv);
      return false;
    }
    // When the local version cannot be parsed there is nothing to compare, so any new version that
    // got this far wins.
    if (CvParser.isValidCv(localCv, true)) {
      CvParser curParser = new CvParser(localCv);
      CvParser newParser = new CvParser(newCv);
      return newParser.isNewerThan(curParser);
    } else {
      return true;
    }
  }

  /**
   * Skips posting when nothing is buffered; otherwise the sending and clearing happen later on the
   * background handler.
   */
  public static void flushCostTimeReports() {
    if (reportBeans.isEmpty()) {
      return;
    }
    ThreadPoolProxy.getInstance()
        .getBackgroundHandler(ThreadBiz.BS)
        .post(
            "RemoteConfig#cmtReport",
            new Runnable() {
              @Override
              public void run() {
                // Uses the same monitor as recordCostTime, so no record can be added between the
                // send loop and the clear and then be dropped unsent.
                synchronized (ReportUtils.class) {
                Logger.i(
                    "PinRC.ReportUtils",
                    "ab cost time start report size %d",
                    getReportBeans().size());
                for (MapHolder reportBean : (List<MapHolder>) getReportBeans()) {
                  if (reportBean == null) {
                    Logger.i("PinRC.ReportUtils", "reportBean is null");
                    continue;
                  }

                  // Each record goes out under report id 10465 with its tags and time values; the
                  // string map slot is null.
                  RemoteConfig.getProvider()
                      .reportStats(
                          10465,
                          reportBean.getLocalStrings(),
                          null,
                          reportBean.getTimestamps());
                }
                getReportBeans().clear();
                }
              }
            });
  }

  /**
   * Once-only flags for the two cold start reports; they are set before scheduling and are not
   * reset in this class.
   */
  public static AtomicBoolean coldStartConfigReported = new AtomicBoolean(false);
  public static AtomicBoolean coldStartExpReported = new AtomicBoolean(false);

  /**
   * Schedules one report, 5000 ms after the first call, with switch and needUpdated tags and both
   * versions as strings; later calls return at once.
   */
  public static synchronized void reportColdStartConfigUpdate(
      final String localCv, final String remoteCv, final boolean enabled) {
    try {
      if (!ConfigUtils.isUpgradeFrozen()) {
        return;
      }
      // The check and the set run under the class monitor, so only one caller gets past. The flag
      // is set before scheduling, so a scheduling exception is only logged and the report is never
      // retried.
      if (coldStartConfigReported.get()) {
        return;
      }
      coldStartConfigReported.set(true);
      ThreadPoolProxy.getInstance()
          .scheduleWithUnit(
              ThreadBiz.BS,
              "RemoteConfig#reportColdStartConfigUpdate",
              new Runnable() {
                @Override
                public void run() {
                  Map<String, String> map = new HashMap<>();
                  map.put("type", "config_update_accelerate_effect");
                  map.put("switch", "" + enabled);
                  // Evaluated when the task runs rather than when it is scheduled, using the
                  // captured version strings.
                  boolean needUpdate = shouldUpdateConfig(localCv, remoteCv);
                  map.put("needUpdated", "" + needUpdate);
                  Map<String, String> dataMap = new HashMap<>();
                  // Concatenating with an empty string turns a null version into the text null
                  // instead of throwing.
                  dataMap.put("localCV", "" + localCv);
                  dataMap.put("remoteCV", "" + remoteCv);
                  RemoteConfig.getProvider().reportStats(10177, map, dataMap, null);
                  Logger.i(
                      "PinRC.ReportUtils",
                      "reportColdStartConfigUpdate map: "
                          + map
                          + " dataMap:"
                          + dataMap);
                }
              },
              5000,
              TimeUnit.MILLISECONDS);
    } catch (Exception ex) {
      Logger.e("PinRC.ReportUtils", "reportTitanUpdate exception", ex);
    }
  }

  /**
   * Experiment counterpart of reportColdStartConfigUpdate: it is once-only and delayed 5000 ms,
   * and it sends the versions in the long-value map.
   */
  public static synchronized void reportColdStartExpUpdate(
      final long oldVersion, final long newVersion, final boolean enabled) {
    try {
      if (!ConfigUtils.isUpgradeFrozen()) {
        return;
      }
      if (coldStartExpReported.get()) {
        return;
      }
      coldStartExpReported.set(true);
      ThreadPoolProxy.getInstance()
          .scheduleWithUnit(
              ThreadBiz.BS,
              "RemoteConfig#reportColdStartExpUpdate",
              new Runnable() {
                @Override
                public void run() {
                  Map<String, String> map = new HashMap<>();
                  map.put("type", "exp_update_accelerate_effect");
                  map.put("expSwitch", "" + enabled);
                  // An update is needed only when the new version is strictly greater: 12 to 13
                  // gives true, and 13 to 13 gives false.
                  boolean expNeedUpdate = newVersion > oldVersion;
                  map.put("expNeedUpdate", "" + expNeedUpdate);
                  Map<String, Long> dataMap = new HashMap<>();
                  dataMap.put("oldExpAbVer", oldVersion);
                  dataMap.put("newExpAbVer", newVersion);
                  RemoteConfig.getProvider().reportStats(10177, map, null, dataMap);
                  Logger.i(
                      "PinRC.ReportUtils",
                      "reportColdStartConfigUpdate map: "
                          + map
                          + " dataMap:"
                          + dataMap);
                }
              },
              5000,
              TimeUnit.MILLISECONDS);
    } catch (Exception ex) {
      Logger.e("PinRC.ReportUtils", "reportTitanUpdate exception", ex);
    }
  }

  /**
   * Sends one event right away on the calling thread, with the process name as a tag and both
   * versions in the long-value map; any exception is logged, not thrown.
   */
  public static void reportExpTitanUpdate(long oldVersion, long newVersion) {
    try {
      Map<String, String> map = new HashMap<>();
      map.put("type", "exp_ab_titan_update");
      map.put(
          "ab_update_process_name", Foundation.getInstance().getTools().getProcessName());
      Map<String, Long> dataMap = new HashMap<>();
      dataMap.put("exp_ab_old_version", oldVersion);
      dataMap.put("exp_ab_new_version", newVersion);
      RemoteConfig.getProvider().reportStats(10465, map, null, dataMap);
    } catch (Exception ex) {
      Logger.e("PinRC.ReportUtils", "reportExpTitanUpdate exception", ex);
    }
  }

  /**
   * Like reportExpTitanUpdate, but the versions go into the string map, and a null version is sent
   * as the text null.
   */
  public static void reportConfigTitanUpdate(String oldVersion, String newVersion) {
    try {
      Map<String, String> map = new HashMap<>();
      map.put("type", "config_titan_update");
      map.put(
          "ab_update_process_name", Foundation.getInstance().getTools().getProcessName());
      Map<String, String> dataMap = new HashMap<>();
      dataMap.put("ab_old_version", oldVersion + "");
      dataMap.put("ab_new_version", newVersion + "");
      // TextUtils.equals is null-safe, so two null versions are also marked equal.
      if (TextUtils.equals(oldVersion, newVersion)) {
        dataMap.put("ab_version_equal", "ab_version_equal");
      }
      RemoteConfig.getProvider().reportStats(10465, map, dataMap, null);
    } catch (Exception ex) {
      Logger.e("PinRC.ReportUtils", "reportTitanUpdate exception", ex);
    }
  }

  public static void reportAbTitanUpdate(long oldVersion, long newVersion) {
    try {
      Map<String, String> map = new HashMap<>();
      map.put("type", "ab_titan_update");
      map.put(
          "ab_update_process_name", Foundation.getInstance().getTools().getProcessName());
      Map<String, String> dataMap = new HashMap<>();
      dataMap.put("ab_old_version", oldVersion + "");
      dataMap.put("ab_new_version", newVersion + "");
      if (oldVersion == newVersion) {
        dataMap.put("ab_version_equal", "ab_version_equal");
      }
      RemoteConfig.getProvider().reportStats(10465, map, dataMap, null);
    } catch (Exception ex) {
      Logger.e("PinRC.ReportUtils", "reportTitanUpdate exception", ex);
    }
  }

  /**
   * Returns exactly what isNewerConfig returns.
   */
  public static boolean shouldUpdateConfig(String config, String newCV) {
    if (isNewerConfig(config, newCV)) {
      return true;
    }
    return false;
  }

  /**
   * Returns the shared buffer itself, not a copy; the flush task iterates and clears it through
   * this method.
   */
  public static List getReportBeans() {
    return reportBeans;
  }

  /**
   * Posts the send to the BS pool so the caller does not wait. The maps are read only when the
   * task runs, so changes made to them after this call can still appear in the report.
   */
  public static void reportImmediately(final long reportId, final Map<String, String> tags , final Map<String, String> strs , final Map<String, Long> values){
    ThreadPoolProxy.getInstance().post(ThreadBiz.BS,"RemoteConfig#immediatelyReport",new Runnable() {
      @Override
      public void run() {
        RemoteConfig.getProvider().reportStats(reportId,tags,strs,values);
      }
    });
  }

  /**
   * Performs the same send as reportImmediately under a different task name.
   */
  public static void reportImmediatelyPmm(final long reportId, final Map<String, String> tags , final Map<String, String> strs , final Map<String, Long> values){
    ThreadPoolProxy.getInstance().post(ThreadBiz.BS,"RemoteConfig#immediatelyReportPmm", new Runnable() {
      @Override
      public void run() {
        RemoteConfig.getProvider().reportStats(reportId,tags,strs,values);
      }
    });
  }

  /**
   * After 2 seconds, logs the throwable and sends it through the event tracker as a custom report
   * with id 91319, tagged with the given type and biz BS.
   */
  public static void reportDummyError(final String type, final Throwable throwable) {
    ThreadPoolProxy.getInstance()
        .scheduleDelayed(
            ThreadBiz.BS,
            "RemoteConfig#reportDummy",
            new Runnable() {
              @Override
              public void run() {
                Logger.e("PinRC.ReportUtils", "report get dummy instance", throwable);
                Map<String, String> tags = new HashMap<>();
                tags.put("type", type);
                tags.put("biz", "BS");
                Map<String, String> extra = new HashMap<>();
                // The stack extra is added only when Log.getStackTraceString returns text; for a
                // null throwable it returns an empty string, and the extra is left out.
                String stackTrace = Log.getStackTraceString(throwable);
                if (!TextUtils.isEmpty(stackTrace)) {
                  extra.put("stack", stackTrace);
                }
                CustomReport customReport =
                    new CustomReport.Builder()
                        .withReportId(91319)
                        .withTags(tags)
                        .withExtras(extra)
                        .build();
                TrackerHolder.getEventTracker().reportCommon(customReport);
              }
            },
            2 * 1000);
  }
}
