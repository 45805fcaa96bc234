/*
 * Downloads a newer remote configuration version and installs it locally. enqueue filters an
 * incoming version through isUpgradeable and passes the work to a background executor.
 * processIncomingCv first waits out any cool-down kept in UpgradeFrozen. doExecute then holds a
 * file lock while downloadPayload, decryptPayload and applyPayload run in that order, each writing
 * its timings and a downgrade type onto the shared UpgradeEntity. A failed diff update is retried
 * once as a full download, and the retry strategy carried by each FrozenUpgradeException goes back
 * into UpgradeFrozen to delay or blacklist that version.
 */
package com.valdanor.pinduoduo.arch.config.logic;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.UpgradeEntity;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.exception.FrozenUpgradeException;
import com.valdanor.pinduoduo.arch.config.exception.RetryStrategy;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.StartupCostUtil;
import com.valdanor.pinduoduo.arch.config.internal.util.ConfigUpdateStatus;
import com.valdanor.pinduoduo.arch.config.internal.util.FileLockHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;
import com.valdanor.pinduoduo.arch.config.internal.util.UpdateToDate;
import com.valdanor.basiccomponent.cdn.UnexpectedCodeException;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.TaskExecutor;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import bsdiff.BsdiffApplier;
import cdn.CdnConfig;
import app.config3.ConfigStore;
import app.remoteconfig.ConfigUtils;
import app.remoteconfig.CvParser;
import app.remoteconfig.GzipDecodeInterceptor;
import app.remoteconfig.SignatureVerifier;
import app.remoteconfig.SignatureVerifier2;
import app.gardetro.ConfigDispatcher;
import app.foundation.Foundation;
import app.functional.ObjectUtils;
import app.config.local.LocalConfigFile;
import metrics.UpgradeMetrics;
import okhttp3.Response;
import remoteconfig.ConfigManager;
import remoteconfig.UpgradeReporter;

/**
 * 配置拉取器
 */

public class ConfigFetcher {

    private static final String TAG = "PinRC.MFetcher";

    /**
     * Volatile so the double-checked read in getInstance sees a fully built object.
     */
    public static volatile ConfigFetcher instance;
    /**
     * Holds the cool-down and blacklist state for this fetcher, so it lasts across every update
     * attempt made through this instance.
     */
    public UpgradeFrozen upgradeFrozen = new UpgradeFrozen();

    /**
     * Executor that enqueue hands processIncomingCv to, so downloads never run on the caller's
     * thread.
     */
    public TaskExecutor threadPool;
    public CdnConfig httpClient;

    /**
     * File-based lock that doExecute takes before an update and releases on each of its exits.
     */
    public FileLockHelper updateLock;

    /**
     * Double-checked locking: the fast path reads the volatile field once into a local, and only a
     * null result takes the class lock and checks again.
     */
    public static ConfigFetcher getInstance() {
        ConfigFetcher localRef = instance;
        if (localRef == null) {
            synchronized (ConfigFetcher.class) {
                localRef = instance;
                if (localRef == null) {
                    instance = localRef = new ConfigFetcher();
                }
            }
        }
        return localRef;
    }


    public final String appConfigUrl(String host, String currentVersion,
                                String targetVersion, boolean isDiff) {
        String securityVersion = "1";
        if (isDiff) {
            return host + String.format("/mobile-config-api/app_config/%s/%s/%s",
                    currentVersion, targetVersion, securityVersion);
        } else {
            return host + String.format("/mobile-config-api/app_config/%s/%s",
                    targetVersion, securityVersion);
        }
    }

    /**
     * Query-style URL with the same fixed security version. A diff sends both versions as old_cv
     * and new_cv, while a full download uses the fulldose endpoint with only the target version as
     * cv.
     */
    public final String mobileConfigUrl(String host, String currentVersion,
                                   String targetVersion, boolean isDiff) {
        String securityVersion = "1";
        if (isDiff) {
            return host + String.format("/api/one/mobile_config/diff?old_cv=%s&new_cv=%s&sec_version=%s",
                    currentVersion, targetVersion, securityVersion);
        } else {
            return host + String.format("/api/one/mobile_config/fulldose?cv=%s&sec_version=%s",
                    targetVersion, securityVersion);
        }
    }

    /**
     * Hosts are tried in this order: test env, then the provider's host, then the AB-gated host,
     * then the default. Diff is also switched off here when the local file does not support it,
     * and the test env skips that check.
     */
    public final String resolveDownloadUrl(String currentVersion, String targetVersion, boolean isDiff) {
        // Outside production the test host is used, and isDiff is passed on unchanged because the
        // bottom-file check below is skipped.
        boolean testEnv = !Foundation.getInstance().getEnvironment().isProd();
        if (testEnv) {
            return appConfigUrl("https://dl-test.static-cdn.example", currentVersion, targetVersion, isDiff);
        }
        if (isDiff) {
            // Can only turn diff off, never on: a diff request without a local bottom file becomes
            // a full download for every host below.
            isDiff = LocalConfigFile.getInstance().hasBottomFile();
        }
        // 有配置的域名时优先使用
        String host = RemoteConfig.getHost(true);
        // An empty or null configured host falls through to the feature-flag host and then to the
        // default host.
        if (!TextUtils.isEmpty(host)) {
            return mobileConfigUrl("https://" + host, currentVersion,
                    targetVersion, isDiff);
        }
        if (RemoteConfig.getInstance().isFeatureEnabled("ab_switch_config_cdn_host_0520", false)) {
            return mobileConfigUrl("https://cfg.static-cdn.example",
                    currentVersion, targetVersion, isDiff);
        }
        return appConfigUrl("https://ccdn.shop.example", currentVersion, targetVersion, isDiff);
    }

    /**
     * Builds the executor, the lock and the HTTP client once per instance. The lock always uses
     * the same file name, so every fetcher locks on the same named file.
     */
    public ConfigFetcher() {
        threadPool = ThreadPoolProxy.getInstance().getTaskExecutor(SubThreadBiz.MangoFetcher);
        updateLock = new FileLockHelper("config_update_lock_file");
        httpClient = new CdnConfig.Builder()
                .setRequestBuilder(new QuickCallFetcherFactory())
                .setBusinessType("config")
                .setContext(Foundation.getInstance().getApplication())
                .build();
    }

    /**
     * Checks run in order: null, not valid for the current environment, blacklisted after a
     * NO_MORE failure, equal to the local version, and finally a version comparison. If the local
     * version fails isValidCv, as when nothing has been installed, any new version that passed the
     * earlier checks counts as upgradeable.
     */
    public final boolean isUpgradeable(String newCv) {
        if (newCv == null) {
            return false;
        }
        if (!CvParser.isValidForEnv(newCv)) {
            return false;
        }
        if(upgradeFrozen.isBlacklisted(newCv)) {
            Logger.i(TAG, "newCv is in blacklist");
            return false;
        }
        String localCv = LocalConfigFile.getInstance().getCurrentVersion().cv;
        if (ObjectUtils.equalsNullSafe(localCv, newCv)) {
            Logger.d(TAG, "newCv %s equals to localCv %s, won't update", newCv, localCv);
            return false;
        }
        if (CvParser.isValidCv(localCv, true)) {
            CvParser localCvInfo = new CvParser(localCv);
            CvParser remoteCvInfo = new CvParser(newCv);
            return remoteCvInfo.isNewerThan(localCvInfo);
        }
        return true;
    }

    /**
     * Synchronized, so concurrent callers run the checks and the status reset one at a time.
     */
    public synchronized void enqueue(@NonNull final Pair<String, String> pair, boolean shouldReportStat) {
        // 非 可拉取配置进程或非长链接进程
        if (!ConfigUtils.isUpgradeFrozen() && !ConfigUtils.isAbFrozen()) {
            Logger.e(TAG, "not support to enqueue in non-Main process or non-longLink process");
            return;
        }
        final String newCv = pair.first;
        Logger.d(TAG, "[MFetcher] Try to enqueue IncomingCv: " + pair.first);
        String localCv = LocalConfigFile.getInstance().getCurrentVersion().cv;
        // A version that cannot be used is treated as already up to date. Both status flags are
        // set to true, and "not_update" is reported only when the caller asks for it.
        if(!isUpgradeable(newCv)) {
            Logger.d(TAG, "IncomingCv isn't upgradeable. newCv %s, localCv: %s", newCv, localCv);
            ConfigUpdateStatus.getInstance().setConfigUpToDate(true);
            UpdateToDate.getInstance("config").setUpdated(true);
            if(shouldReportStat) {
                ConfigDispatcher.getInstance().dispatchUpdateStat("not_update", null);
            }
            return ;
        }
        Logger.d(TAG, "Perceive new upgradable IncomingCv: " + pair.first);
        // Listeners are told about the version change before any download starts.
        ConfigDispatcher.getInstance().dispatchCvvChange(new CvParser(newCv), new CvParser(localCv));

        // Cleared here so readers see an update pending until saveConfigData sets it back to true
        // on success.
        ConfigUpdateStatus.getInstance().setConfigUpToDate(false);  // 重置更新状态
        threadPool.release();
        // The work runs later on the executor, which is why processIncomingCv repeats the
        // isUpgradeable check when it actually starts.
        threadPool.executeTask("RemoteConfig#MFetcher", new Runnable() {
            @Override
            public void run() {
                processIncomingCv(pair);
            }
        });
    }

    /**
     * Runs on the executor thread. Every failure is caught here, so nothing propagates into the
     * executor.
     */
    public final void processIncomingCv(@NonNull Pair<String, String> pair) {
        try {
            String newCv = pair.first;
            Logger.i(TAG, "processInComingCv, cv is " + newCv);
            if(!isUpgradeable(newCv)) {
                Logger.d(TAG, "IncomingCv isn't upgradeable.");
                return ;
            }
            Logger.i(TAG, "[MFetcher Executor] Retrieve a newCv." + newCv);
            // May block this thread for a cool-down if the same version failed before with a SLEEP
            // strategy; for any other version it clears the frozen state.
            upgradeFrozen.checkFrozen(newCv);
            // The elapsedRealtime captured here is the base for the start offset in
            // downloadPayload and the total time in saveConfigData.
            UpgradeEntity entity = new UpgradeEntity(newCv, pair.second, SystemClock.elapsedRealtime());
            try {
                // The UUID is the current wall-clock millis as text, and the diff-to-full retry
                // inside doExecute reuses it.
                doExecute(entity, false, String.valueOf(System.currentTimeMillis()));
            } catch (Throwable t) {
                // Only FrozenUpgradeException carries a retry strategy, so only it updates the
                // cool-down or the blacklist. Any other throwable is reported as a failure and
                // nothing more.
                if(t instanceof FrozenUpgradeException) {
                    FrozenUpgradeException upgradeException = (FrozenUpgradeException) t;
                    upgradeFrozen.recordFailure(newCv, upgradeException);
                }
                ConfigDispatcher.getInstance().dispatchUpdateStat("require_update", "update_failure");
            }
        } catch (Exception e) {
            Logger.e(TAG, "Process FetcherTask fails. " + e.getMessage());
            Map<String, String> extra = new HashMap<>();
            extra.put("is_mutil_process_update_support", "true");
            UpgradeReporter.reportErrorWithParams(ErrorCode.ProcessFetcherTaskException.code, "Process FetcherTask fails. " + e.getMessage(), extra);
        }
        Logger.i(TAG, "processInComingCv is finished");
    }

    @WorkerThread
    public final void doExecute(@NonNull UpgradeEntity entu, boolean degradeToFull, @NonNull String newUUID)
            throws FrozenUpgradeException {
        // Taken before anything else, and each return or throw below releases it first.
        updateLock.createProcessLock();  // 创建文件锁
        String currentCv = LocalConfigFile.getInstance().getCurrentVersion().cv;
        boolean usingDiff = false;
        // Diff needs a valid local cv to patch against. A forced full retry, a missing or
        // invalid local cv, or no bottom file outside the test env, means a full download.
        if (!degradeToFull && CvParser.isValidCv(currentCv, true)) {
            usingDiff = !Foundation.getInstance().getEnvironment().isProd()
                    || LocalConfigFile.getInstance().hasBottomFile();
        }

        String newCv = entu.newCv;
        // Checked again after taking the lock. A version that is no longer upgradeable at this
        // point is reported as an error and skipped without downloading.
        if(!isUpgradeable(newCv)) {
            updateLock.releaseLock();
            Logger.i(TAG, "[MFetcher Executor] doExecute won't upgrade due to newCv %s isn't upgradeable.", newCv);
            Map<String, String> extra = new HashMap<>();
            extra.put("remoteCV", newCv);
            extra.put("localCV", currentCv);
            UpgradeReporter.reportErrorWithParams(ErrorCode.UpdateExceptionError.code, "doExecute local is new cv", extra);
            return ;
        }
        UpgradeMetrics.reportPerceive(entu.perceiveType);
        Logger.i(TAG, "[MFetcher Executor] doExecute. localCv: %s, newCv: %s, downgradeToFull: %s, useDiff: %s",
                currentCv, newCv, degradeToFull, usingDiff);
        String downloadUrl = resolveDownloadUrl(currentCv, newCv, usingDiff);
        // Stores the chosen versions, the mode, the UUID and the URL on the entity, where the
        // later stages read them for metrics and for choosing diff or full.
        entu.set(currentCv, newCv, usingDiff, newUUID, degradeToFull, downloadUrl);
        Logger.i(TAG, "[MFetcher] doExecute fetch from url: %s", downloadUrl);
        try {
            // Stages run in a fixed order: download and verify the signature, decrypt, then
            // decompress and patch or save. A failure at any stage skips the rest.
            Pair<Response, byte[]> pair = downloadPayload(entu);
            byte[] decryptData = decryptPayload(pair, entu);
            applyPayload(decryptData, entu);

            // After a successful save, ConfigManager is refreshed only if it did not report ready.
            if( !ConfigManager.getInstance().isReady()){
                Logger.i(TAG, "doExecute complete init backup");
                ConfigManager.getInstance().refresh();
            }

            ReportUtils.reportConfigTitanUpdate(currentCv, newCv);
        } catch (Exception e) {
            boolean shouldReportFrozenError = false;
            // Only FrozenUpgradeException is passed to the upgrade error report.
            if(e instanceof FrozenUpgradeException) {
                shouldReportFrozenError = true;
                entu.isMutilProcessSupport = true;
                FrozenUpgradeException upgradeException = (FrozenUpgradeException) e;
                UpgradeReporter.reportUpgradeError(upgradeException, entu) ;
            }
            // A diff failure releases the lock before recursing, because the recursive call takes
            // it again. The retry passes degradeToFull as true, so usingDiff stays false there and
            // the recursion goes at most one level deep.
            if (usingDiff) {
                Logger.e(TAG, "doExecute Diff-Upgrade fails, downgrade to Full-Upgrade." + e.getMessage());
                updateLock.releaseLock();
                doExecute(entu, true, newUUID);
            } else {
                Logger.e(TAG, "doExecute Full-Upgrade fails." + e.getMessage());
                if(shouldReportFrozenError) {
                    updateLock.releaseLock();
                    throw (FrozenUpgradeException)e;
                }
            }
        }
        // Reached after a success, after a swallowed full-path failure, or after the diff-to-full
        // retry returns.
        boolean releaseSuccess = updateLock.releaseLock();
        Logger.i(TAG, "doExecuteNew isSuccess: " + releaseSuccess);
    }

    @NonNull
    public final Pair<Response, byte[]> downloadPayload(@NonNull UpgradeEntity entu) throws FrozenUpgradeException {
        Pair<Response, byte[]> pair;
        try {
            long startTime = SystemClock.elapsedRealtime();
            // Stored as an offset from the update start, not as an absolute time.
            entu.startTime = startTime - entu.updateStartTime;
            UpgradeMetrics.reportDownloadStart(entu.usingDiff, entu.isDegrade, entu.perceiveType, entu.startTime, entu.localCv, entu.newCv, entu.downloadUrl);
            Response response = httpClient.createSequentialTask(entu.downloadUrl, null).fetchResponse();
            // The whole body is read into memory. An empty body throws IOException just below,
            // which becomes a DownloadFailure with a SLEEP strategy.
            byte[] data = response.body().bytes();
            pair = Pair.create(response, data);
            if (data == null || data.length == 0) {
                throw new IOException("receive empty data");
            }
            long downloadTime = SystemClock.elapsedRealtime() - startTime;
            entu.downloadTime = downloadTime;
            UpgradeMetrics.reportDownloadSuccess(entu.usingDiff, entu.isDegrade, downloadTime, entu.localCv, entu.newCv, entu.perceiveType, entu.downloadUrl, data.length);

            startTime = SystemClock.elapsedRealtime();
            UpgradeMetrics.reportVerifySignStart(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, entu.perceiveType);
            // A signature failure comes out as FrozenUpgradeException with SignVerifyFailure,
            // which is handled in the second catch.
            SignatureVerifier2.verifyResponseSign(pair);
            long verifySignTime = SystemClock.elapsedRealtime() - startTime;
            entu.verifySignTime = verifySignTime;
            UpgradeMetrics.reportVerifySignSuccess(entu.usingDiff, entu.isDegrade, verifySignTime, entu.localCv, entu.newCv, entu.perceiveType);

            // Two response headers are copied onto the entity before decryption and the later
            // stages run.
            entu.set(response.header("x-cos-meta-config-m"), response.header("x-cos-meta-config-cvv"));
        } catch (UnexpectedCodeException e) {
            String errMsg = e.getMessage();
            Logger.e(TAG, "download error: " + errMsg + " error code: " + e.getResponseCode());
            UpgradeMetrics.reportDownloadFailure(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, errMsg, entu.perceiveType, entu.downloadUrl);
            entu.downgradeType = "downgrade_type_download_fail";
            entu.downgradePreTime = SystemClock.elapsedRealtime();
            throw FrozenUpgradeException.create(ErrorCode.DownloadFailure,
                    RetryStrategy.of(RetryStrategy.StrategyCode.SLEEP), errMsg);
        } catch (FrozenUpgradeException e) {
            String errMsg = e.getMessage();
            // Only a signature failure gets its metric and downgrade type here. Any other
            // FrozenUpgradeException is rethrown unchanged.
            if(ErrorCode.SignVerifyFailure.equals(e.errorCode)) {
                UpgradeMetrics.reportVerifySignFailure(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, errMsg, entu.perceiveType);
                entu.downgradeType = "downgrade_type_verify_sign_fail";
                entu.downgradePreTime = SystemClock.elapsedRealtime();
            }
            throw e;
        } catch (IOException e) {
            String errMsg = e.getMessage();
            UpgradeMetrics.reportDownloadFailure(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, errMsg, entu.perceiveType, entu.downloadUrl);
            entu.downgradeType = "downgrade_type_download_fail";
            entu.downgradePreTime = SystemClock.elapsedRealtime();
            throw FrozenUpgradeException.create(ErrorCode.DownloadFailure,
                    RetryStrategy.of(RetryStrategy.StrategyCode.SLEEP), errMsg);
        } catch (Throwable e) {
            String errMsg = e.getMessage();
            Logger.e(TAG, "download error: " + errMsg);
            throw FrozenUpgradeException.create(ErrorCode.DownloadFailure,
                    RetryStrategy.of(RetryStrategy.StrategyCode.SLEEP), errMsg);
        }
        return pair;
    }

    /**
     * A null result from SignatureVerifier means decryption failed. That becomes a DecryptFailure
     * with a SLEEP strategy.
     */
    public final byte[] decryptPayload(Pair<Response, byte[]> pair, @NonNull UpgradeEntity entu) throws FrozenUpgradeException {
        Response response = pair.first;
        byte[] payload = pair.second;
        long startTime = SystemClock.elapsedRealtime();
        UpgradeMetrics.reportDecryptStart(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, entu.perceiveType);
        byte[] decryptData = SignatureVerifier.verifySignature(payload, entu, response.header("x-cos-meta-config-s"));
        if (decryptData != null) {
            long decryptTime = SystemClock.elapsedRealtime() - startTime;
            entu.decryptTime = decryptTime;
            UpgradeMetrics.reportDecryptSuccess(entu.usingDiff, entu.isDegrade, decryptTime, entu.localCv, entu.newCv, entu.perceiveType);
            return decryptData;
        }
        Logger.e(TAG, "decrypt error.");
        UpgradeMetrics.reportDecryptFailure(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, "decrypt error: result is null", entu.perceiveType);
        entu.downgradeType = "downgrade_type_decrypt_fail";
        entu.downgradePreTime = SystemClock.elapsedRealtime();
        throw FrozenUpgradeException.create(ErrorCode.DecryptFailure,
                RetryStrategy.of(RetryStrategy.StrategyCode.SLEEP), "decrypt error: result is null");
    }

    /**
     * Decompresses, then patches or saves depending on entu.usingDiff. The catch only records
     * metrics and a downgrade type for the decompress, patch and MD5 error codes, and always
     * rethrows the same exception.
     */
    public final void applyPayload(byte[] decryptData, UpgradeEntity entu) throws Exception {
        long startTime = SystemClock.elapsedRealtime();
        UpgradeMetrics.reportDecompressStart(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, entu.perceiveType);
        try {
            byte[] payload = decompress(decryptData, entu);
            long decompressTime = SystemClock.elapsedRealtime() - startTime;
            entu.decompressTime = decompressTime;
            UpgradeMetrics.reportDecompressSuccess(entu.usingDiff, entu.isDegrade, decompressTime, entu.localCv, entu.newCv, entu.perceiveType);
            if (entu.usingDiff) {
                applyDiff(payload, entu);
            } else {
                saveConfigData(payload, entu);
            }
        } catch (Exception exception) {
            if(exception instanceof FrozenUpgradeException) {
                FrozenUpgradeException upgradeException = (FrozenUpgradeException) exception;
                // Other codes, such as SaveToLocalFailure, pass through untouched because
                // saveConfigData already recorded them.
                if(ErrorCode.DeCompressFailure.equals(upgradeException.errorCode)){
                    UpgradeMetrics.reportDecompressFailure(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv,  exception.getMessage(), entu.perceiveType);
                    entu.downgradeType = "downgrade_type_decompress_fail";
                    entu.downgradePreTime = SystemClock.elapsedRealtime();
                }else if(ErrorCode.PatchFailure.equals(upgradeException.errorCode)){
                    UpgradeMetrics.reportPatchFailure(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv,  exception.getMessage(), entu.perceiveType);
                    entu.downgradeType = "downgrade_type_diff_fail";
                    entu.downgradePreTime = SystemClock.elapsedRealtime();
                }else if(ErrorCode.Md5VerifyFailure.equals(upgradeException.errorCode)){
                    UpgradeMetrics.reportMd5Failure(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv,  exception.getMessage(), entu.perceiveType);
                    entu.downgradeType = "downgrade_type_md5_check_fail";
                    entu.downgradePreTime = SystemClock.elapsedRealtime();
                }
            }
            throw exception;
        }
    }

    /**
     * Any gunzip failure gets the noMore strategy. If it reaches processIncomingCv, recordFailure
     * then blacklists that version.
     */
    public final byte[] decompress(byte[] data, UpgradeEntity entu) throws FrozenUpgradeException {
        try {
            return GzipDecodeInterceptor.gunzip(data);
        } catch (Exception e) {
            Logger.e(TAG, "unGzip error. " + e.getMessage());
            throw FrozenUpgradeException.create(ErrorCode.DeCompressFailure,
                    RetryStrategy.noMore(), e.getMessage());
        }
    }

    /**
     * Needs both a non-empty diff and non-empty local data. The saveConfigData call sits inside
     * the try, so on this path an MD5 or save failure is also caught and thrown again as
     * PatchFailure.
     */
    public final void applyDiff(@NonNull byte[] diffData, @NonNull UpgradeEntity entu) throws Exception {
        long startTime = SystemClock.elapsedRealtime();
        UpgradeMetrics.reportDiffStart(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, entu.perceiveType);
        byte[] currentConfigData = LocalConfigFile.getInstance().loadData(true);
        Logger.i(TAG, "start to process Diff");
        String msg;
        if (diffData.length > 0) {
            if (currentConfigData != null && currentConfigData.length > 0) {
                try {
                    // Applies the downloaded diff to the current local bytes to rebuild the full
                    // new configuration.
                    byte[] newConfigData = BsdiffApplier.apply(currentConfigData, diffData);
                    long diffTime = SystemClock.elapsedRealtime() - startTime;
                    entu.diffTime = diffTime;
                    UpgradeMetrics.reportDiffSuccess(entu.usingDiff, entu.isDegrade, diffTime, entu.localCv, entu.newCv, entu.perceiveType);
                    saveConfigData(newConfigData, entu);
                    return;
                } catch (Throwable e) {
                    msg = "Patch fails." + e.getMessage();
                }
            } else {
                msg = "Patch fails." + "local data is empty";
            }
        } else {
            msg = "Patch fails." + "diff is empty";
        }
        Logger.e(TAG, msg);
        throw FrozenUpgradeException.create(ErrorCode.PatchFailure, msg);
    }

    /**
     * Verifies the MD5 before touching storage. A mismatch throws Md5VerifyFailure outside the
     * try, so it is not turned into SaveToLocalFailure.
     */
    public final void saveConfigData(@NonNull byte[] newConfigData, @NonNull UpgradeEntity entu) throws FrozenUpgradeException {
        Logger.i(TAG, "start to save newConfigData to local");
        long startTime = SystemClock.elapsedRealtime();
        UpgradeMetrics.reportSaveStart(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, entu.perceiveType);
        if (!StartupCostUtil.verifyMd5(newConfigData, entu.fullMd5)) {
            Logger.e(TAG, "newConfigData md5 verify Fail");
            throw FrozenUpgradeException.create(ErrorCode.Md5VerifyFailure, "newConfigData md5 verify Fail");
        }
        long md5CheckTime = SystemClock.elapsedRealtime() - startTime;
        UpgradeMetrics.reportMd5VerifySuccess(entu.usingDiff, entu.isDegrade, md5CheckTime, entu.localCv, entu.newCv, entu.perceiveType);
        try {
            startTime = SystemClock.elapsedRealtime();
            UpgradeMetrics.reportSaveProcessStart(entu.usingDiff, entu.isDegrade, entu.localCv, entu.newCv, entu.perceiveType);

            ConfigStore.getInstance().setEnabled(true);
            // The parsed keys decide which change notifications go out once the save succeeds.
            Map<String, String> map = ConfigStore.getInstance().parseMap(newConfigData);
            Set<String> keys = map.keySet();
            ConfigUtils.printUpdatedKeys(TAG, map, entu.newCv);
            // Only runs after parsing succeeds, so data that cannot be parsed is never written.
            LocalConfigFile.getInstance().saveData(newConfigData, false, entu.newCv, entu.newCvv);

            long endTime = SystemClock.elapsedRealtime();
            long saveTime = endTime - startTime;
            long totalTime = endTime - entu.updateStartTime;
            UpgradeMetrics.reportSaveSuccess(
                    entu.downloadTime, entu.verifySignTime, entu.decryptTime,
                    entu.decompressTime, entu.diffTime, md5CheckTime, saveTime, entu.usingDiff, entu.isDegrade,
                    totalTime, entu.localCv, entu.newCv, entu.downgradeType, entu.downgradePreTime, entu.perceiveType);

            // 更新成功
            ConfigInitializer.getConfigInstance().putString("updateConfigTime", String.valueOf(System.currentTimeMillis()));

            // Version and key-change events go out only when the parsed key set is non-null.
            if(keys != null) {
                ConfigDispatcher.getInstance().dispatchVersion(entu.newCv);
                ConfigDispatcher.getInstance().dispatchConfigChange(keys);
            }

            // Only a successful save sets the flags back to up to date after enqueue cleared them.
            ConfigUpdateStatus.getInstance().setConfigUpToDate(true);
            UpdateToDate.getInstance("config").setUpdated(true);
            ConfigDispatcher.getInstance().dispatchUpdateStat("require_update", "update_success");
        } catch (Throwable e) {
            Logger.e(TAG, "Fail to save to localFile." + e.getMessage());
            UpgradeMetrics.reportSaveFailure(entu.usingDiff, entu.isDegrade, e.getMessage(), entu.localCv, entu.newCv, entu.perceiveType);
            entu.downgradeType = "downgrade_type_save_fail";
            entu.downgradePreTime = SystemClock.elapsedRealtime();
            throw FrozenUpgradeException.create(ErrorCode.SaveToLocalFailure, RetryStrategy.of(RetryStrategy.StrategyCode.NO_MORE), e.getMessage());
        }
    }
}
