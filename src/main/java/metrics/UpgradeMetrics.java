package metrics;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stage reports of a config upgrade (download, sign check, decrypt, decompress, diff, md5, save),
 * sent with the other config update stats (group 10465). Tags say which stage and how it ended;
 * the cvs, the url and the error go as strings; costs in ms as numbers.
 */
public final class UpgradeMetrics {
    private static final long GROUP_ID = 10465;

    private UpgradeMetrics() {
    }

    public static void reportPerceive(String perceiveType) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", "config_upgrade");
        tags.put("stage", "perceive");
        tags.put("perceive_type", String.valueOf(perceiveType));
        ReportUtils.reportImmediately(GROUP_ID, tags, null, null);
    }

    public static void reportDownloadStart(boolean usingDiff, boolean isDegrade, String perceiveType, long startDelay,
                                           String localCv, String newCv, String url) {
        Map<String, String> strs = new HashMap<>();
        strs.put("url", String.valueOf(url));
        Map<String, Long> values = new HashMap<>();
        values.put("start_delay", startDelay);
        report("download", "start", usingDiff, isDegrade, localCv, newCv, perceiveType, strs, values);
    }

    public static void reportDownloadSuccess(boolean usingDiff, boolean isDegrade, long cost, String localCv, String newCv,
                                             String perceiveType, String url, int size) {
        Map<String, String> strs = new HashMap<>();
        strs.put("url", String.valueOf(url));
        Map<String, Long> values = new HashMap<>();
        values.put("cost", cost);
        values.put("size", (long) size);
        report("download", "success", usingDiff, isDegrade, localCv, newCv, perceiveType, strs, values);
    }

    public static void reportDownloadFailure(boolean usingDiff, boolean isDegrade, String localCv, String newCv,
                                             String errorMsg, String perceiveType, String url) {
        Map<String, String> strs = new HashMap<>();
        strs.put("url", String.valueOf(url));
        strs.put("error_msg", String.valueOf(errorMsg));
        report("download", "failure", usingDiff, isDegrade, localCv, newCv, perceiveType, strs, null);
    }

    public static void reportVerifySignStart(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String perceiveType) {
        start("verify_sign", usingDiff, isDegrade, localCv, newCv, perceiveType);
    }

    public static void reportVerifySignSuccess(boolean usingDiff, boolean isDegrade, long cost, String localCv, String newCv, String perceiveType) {
        success("verify_sign", usingDiff, isDegrade, cost, localCv, newCv, perceiveType);
    }

    public static void reportVerifySignFailure(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String errorMsg, String perceiveType) {
        failure("verify_sign", usingDiff, isDegrade, localCv, newCv, errorMsg, perceiveType);
    }

    public static void reportDecryptStart(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String perceiveType) {
        start("decrypt", usingDiff, isDegrade, localCv, newCv, perceiveType);
    }

    public static void reportDecryptSuccess(boolean usingDiff, boolean isDegrade, long cost, String localCv, String newCv, String perceiveType) {
        success("decrypt", usingDiff, isDegrade, cost, localCv, newCv, perceiveType);
    }

    public static void reportDecryptFailure(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String errorMsg, String perceiveType) {
        failure("decrypt", usingDiff, isDegrade, localCv, newCv, errorMsg, perceiveType);
    }

    public static void reportDecompressStart(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String perceiveType) {
        start("decompress", usingDiff, isDegrade, localCv, newCv, perceiveType);
    }

    public static void reportDecompressSuccess(boolean usingDiff, boolean isDegrade, long cost, String localCv, String newCv, String perceiveType) {
        success("decompress", usingDiff, isDegrade, cost, localCv, newCv, perceiveType);
    }

    public static void reportDecompressFailure(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String errorMsg, String perceiveType) {
        failure("decompress", usingDiff, isDegrade, localCv, newCv, errorMsg, perceiveType);
    }

    public static void reportDiffStart(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String perceiveType) {
        start("diff", usingDiff, isDegrade, localCv, newCv, perceiveType);
    }

    public static void reportDiffSuccess(boolean usingDiff, boolean isDegrade, long cost, String localCv, String newCv, String perceiveType) {
        success("diff", usingDiff, isDegrade, cost, localCv, newCv, perceiveType);
    }

    public static void reportPatchFailure(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String errorMsg, String perceiveType) {
        failure("diff", usingDiff, isDegrade, localCv, newCv, errorMsg, perceiveType);
    }

    public static void reportMd5VerifySuccess(boolean usingDiff, boolean isDegrade, long cost, String localCv, String newCv, String perceiveType) {
        success("md5", usingDiff, isDegrade, cost, localCv, newCv, perceiveType);
    }

    public static void reportMd5Failure(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String errorMsg, String perceiveType) {
        failure("md5", usingDiff, isDegrade, localCv, newCv, errorMsg, perceiveType);
    }

    public static void reportSaveStart(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String perceiveType) {
        start("save", usingDiff, isDegrade, localCv, newCv, perceiveType);
    }

    public static void reportSaveProcessStart(boolean usingDiff, boolean isDegrade, String localCv, String newCv, String perceiveType) {
        start("save_process", usingDiff, isDegrade, localCv, newCv, perceiveType);
    }

    public static void reportSaveSuccess(long downloadTime, long verifySignTime, long decryptTime, long decompressTime,
                                         long diffTime, long md5CheckTime, long saveTime, boolean usingDiff, boolean isDegrade,
                                         long totalTime, String localCv, String newCv, String downgradeType,
                                         long downgradePreTime, String perceiveType) {
        Map<String, String> strs = new HashMap<>();
        strs.put("downgrade_type", String.valueOf(downgradeType));
        Map<String, Long> values = new HashMap<>();
        values.put("download_cost", downloadTime);
        values.put("verify_sign_cost", verifySignTime);
        values.put("decrypt_cost", decryptTime);
        values.put("decompress_cost", decompressTime);
        values.put("diff_cost", diffTime);
        values.put("md5_cost", md5CheckTime);
        values.put("save_cost", saveTime);
        values.put("total_cost", totalTime);
        values.put("downgrade_pre_time", downgradePreTime);
        report("save", "success", usingDiff, isDegrade, localCv, newCv, perceiveType, strs, values);
    }

    public static void reportSaveFailure(boolean usingDiff, boolean isDegrade, String errorMsg, String localCv, String newCv, String perceiveType) {
        failure("save", usingDiff, isDegrade, localCv, newCv, errorMsg, perceiveType);
    }

    private static void start(String stage, boolean usingDiff, boolean isDegrade, String localCv, String newCv, String perceiveType) {
        report(stage, "start", usingDiff, isDegrade, localCv, newCv, perceiveType, null, null);
    }

    private static void success(String stage, boolean usingDiff, boolean isDegrade, long cost, String localCv, String newCv, String perceiveType) {
        Map<String, Long> values = new HashMap<>();
        values.put("cost", cost);
        report(stage, "success", usingDiff, isDegrade, localCv, newCv, perceiveType, null, values);
    }

    private static void failure(String stage, boolean usingDiff, boolean isDegrade, String localCv, String newCv, String errorMsg, String perceiveType) {
        Map<String, String> strs = new HashMap<>();
        strs.put("error_msg", String.valueOf(errorMsg));
        report(stage, "failure", usingDiff, isDegrade, localCv, newCv, perceiveType, strs, null);
    }

    private static void report(String stage, String result, boolean usingDiff, boolean isDegrade, String localCv, String newCv,
                               String perceiveType, @Nullable Map<String, String> strs, @Nullable Map<String, Long> values) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", "config_upgrade");
        tags.put("stage", stage);
        tags.put("result", result);
        tags.put("using_diff", String.valueOf(usingDiff));
        tags.put("is_degrade", String.valueOf(isDegrade));
        tags.put("perceive_type", String.valueOf(perceiveType));
        Map<String, String> strMap = strs == null ? new HashMap<>() : strs;
        strMap.put("local_cv", String.valueOf(localCv));
        strMap.put("new_cv", String.valueOf(newCv));
        ReportUtils.reportImmediately(GROUP_ID, tags, strMap, values);
    }
}
