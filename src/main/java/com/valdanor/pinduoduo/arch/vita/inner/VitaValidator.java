/*
 * Rechecks the files of installed components against the MD5 values listed in each component's own
 * md5checker JSON file, and reports mismatches to the error tracker. Keys reach a bounded queue
 * through execute, either from callers or from the update listener after a component finishes
 * updating. One executor thread drains that queue in validating and runs validate for each key.
 * patchingCompKey is set and cleared by the listener and read by that thread, so a component being
 * patched is waited on, cut short, and left unreported. A timestamp stored in MMKV per component
 * version keeps a key from being queued again within ten minutes of its last finished check.
 */
package com.valdanor.pinduoduo.arch.vita.inner;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdanor.pinduoduo.arch.foundation.internal.thread.NamedThreadFactory;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.utils.KeyValues;
import com.valdanor.pinduoduo.vita.patch.inner.Md5Checker;

import lib.shared.vita.patch.core.util.FileUtils;
import lib.shared.vita.patch.core.util.Md5Utils;
import lib.shared.vita.patch.core.util.PatchUtils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VitaValidator {
    private static final String TAG = "VitaValidator";
    private static final String MD5_CHECKER_FILE_SUFFIX = ".md5checker";
    private static final String KEY_LAST_VALIDATE_TS="last_validate_ts_";
    /**
     * 600000 ms; execute skips a component whose last finished check for its current version is
     * younger than this.
     */
    private static final long VALIDATE_TIME_GAP = 10 *60 * 1000;  //10分钟
    /**
     * validate gives up on a component once this many files have mismatched, leaving the remaining
     * entries unchecked.
     */
    private static final int MAX_WRONG_MD5_FILE_COUNT = 3;
    private static volatile VitaValidator INSTANCE;

    /**
     * Key of the component the listener reports as mid-update, or null; written on the listener's
     * thread and read by the worker, hence volatile.
     */
    private volatile String patchingCompKey;
    /**
     * Holds at most 10 pending keys; add throws when the queue is full, which execute catches and
     * turns into false.
     */
    private BlockingQueue<String> workQueue = new ArrayBlockingQueue<>(10);
    private Gson gson = new Gson();
    /**
     * Starts true, so the worker launched in the constructor exits at its first check unless
     * start() has already run. start() launches the worker again when it is not running.
     */
    private volatile boolean stop = true;
    private volatile boolean running = false;
    /**
     * One thread over an unbounded task queue, so worker runs launched by the constructor and by
     * start() run one after another, never side by side.
     */
    private final ThreadPoolExecutor validateExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),new NamedThreadFactory("VitaValidator"));

    private final IVitaMMKV mmkv = VitaFileManager.get().getMmkv();

    private VitaManager.OnCompUpdateListener updateListener = new VitaManager.OnCompUpdateListener() {
        @Override
        public void onCompStartUpdate(Set<String> compsIdSet, boolean silence) {

        }

        @Override
        public void onCompFinishUpdate(List<String> compsId, boolean silence) {

        }

        @Override
        public void beforeCompUpdate(String compInnerId, String compOuterId, String patchVersionName) {
            VitaLog.i("[VitaValidator] patchingCompKey changing: " +compInnerId);
            // Until onCompUpdated arrives for this key, the worker holds off on it, validate stops
            // mid-loop, and reportWrongMd5 stays silent for it.
            patchingCompKey = compInnerId;
        }

        @Override
        public void onCompUpdated(String compKey) {
            VitaLog.i("[VitaValidator] onCompUpdated: "+compKey);
            if(TextUtils.equals(compKey, patchingCompKey)) {
                // Cleared only when the keys match, so a callback for another component leaves the
                // current marker in place.
                patchingCompKey = null;
            }
            // Every finished update offers the component for a new check, still subject to the
            // queue and throttle checks in execute.
            execute(compKey);
        }
    };

    private VitaValidator() {
        VitaManager.get().addOnCompUpdateListener(updateListener);
        validateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                validating();
            }
        });
    }

    /**
     * Double-checked locking over the volatile INSTANCE builds the validator, and so registers its
     * listener, at most once.
     */
    public static VitaValidator get(){
        if(INSTANCE == null) {
            synchronized (VitaValidator.class) {
                if(INSTANCE == null) {
                    INSTANCE = new VitaValidator();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The key embeds the current version, e.g. key "a" at version "1.0" gives
     * last_validate_ts_a1.0, so each new version starts with no timestamp; null when no version is
     * known.
     */
    private String getValidateLimitKey(String compKey) {
        String compVersion = VitaManager.get().getComponentVersion(compKey);
        if(TextUtils.isEmpty(compVersion)) {
            return null;
        }
        return KEY_LAST_VALIDATE_TS + compKey + compVersion;
    }

    private void finishValidateComp(String compKey) {
        String limitKey = getValidateLimitKey(compKey);
        if(limitKey != null) {
            mmkv.putLong(limitKey, System.currentTimeMillis());
        }
    }

    private boolean isCompJustValidated(String compKey) {
        String limitKey = getValidateLimitKey(compKey);
        if(limitKey == null) {
            // A component with no version counts as just validated, so execute never queues it.
            return true;
        }
        long lastTime = mmkv.getLong(limitKey, 0L);
        // A stored 0 means never checked; otherwise the check must be under 600000 ms old, e.g.
        // finished 599999 ms ago is fresh, 600000 ms ago is not.
        if(lastTime > 0 && (System.currentTimeMillis() - lastTime < VALIDATE_TIME_GAP) ) {
            return true;
        }
        return false;
    }

    private void reportWrongMd5(String innerId, String errorMsg, String validatingFile, String curMd5, String targetMd5, long fileLength) {
        // Mismatches found while the component is being patched are not reported.
        if(TextUtils.equals(patchingCompKey, innerId)) {
            return;
        }
        VitaLog.track(VitaLog.ErrorCode.WRONG_MD5_VALIDATE, errorMsg, null,
                KeyValues.create()
                        .put("compName", innerId)
                        .put("compVersion",VitaManager.get().getComponentVersion(innerId))
                        .put("validatingFile", validatingFile)
                        .put("curMd5", curMd5)
                        .put("targetMd5", targetMd5)
                        .put("patchingCompKey", patchingCompKey)
                        .put("fileLength", String.valueOf(fileLength)).build());
    }

    //验证单个组件文件md5，本地文件和md5checker不一致的情况上报
    private void validate(String compKey) throws IOException, NoSuchAlgorithmException {
        long start = SystemClock.elapsedRealtime();
        VitaLog.i("start to validate: "+compKey);
        String md5CheckerFileName = compKey + MD5_CHECKER_FILE_SUFFIX;
        // A missing path or non-file ends validation quietly and records no timestamp, so the key
        // may be queued again at once.
        String fileFullPath = VitaManager.get().loadResourcePath(compKey, md5CheckerFileName);
        if(TextUtils.isEmpty(fileFullPath) || !new File(fileFullPath).isFile()) {
            VitaLog.i("invalidate md5checker file for "+compKey);
            return;
        }
        String md5CheckJson = FileUtils.readText(new File(fileFullPath));
        Md5Checker md5Checker = PatchUtils.fromJson(gson, md5CheckJson, Md5Checker.class);
        // A null or mismatched checker throws, which validating only logs; no timestamp is
        // recorded, as also when the map below is null.
        if(md5Checker == null) {
            throw new IOException("empty md5checker: " + compKey);
        }
        if(!TextUtils.equals(compKey, md5Checker.componentId)) {
            throw new IOException("wrong md5checker: " + md5CheckerFileName + "; innerId: " + md5Checker.componentId);
        }
        String compDir = VitaManager.get().getComponentDir(compKey);
        Map<String, Md5Checker.Md5Pack> map = md5Checker.md5PackMap;
        if(map == null) {
            return;
        }
        boolean allSuccess = true;
        final AtomicInteger invalidFileCount = new AtomicInteger(0);
        for(Map.Entry<String, Md5Checker.Md5Pack> entry: map.entrySet()) {
            //如果正在更新，则停止校验
            if(TextUtils.equals(patchingCompKey, compKey)) {
                VitaLog.i("CompKey is patching, stop validating!");
                allSuccess =false;
                break;
            }
            String filePath = compDir + File.separator + entry.getKey();
            Md5Checker.Md5Pack pack = entry.getValue();
            File validateFile = new File(filePath);
            // A null pack marks the run as failed but does not count toward the mismatch limit.
            if (pack == null) {
                VitaLog.i("empty md5 pack");
                allSuccess = false;
                continue;
            }
            String validMd5 = pack.md5;
            // IO or digest errors from hashing propagate out of validate, so no timestamp is
            // recorded for this component.
            String calculate = Md5Utils.fileMd5(validateFile);
            boolean valid = PatchUtils.textEquals(validMd5, calculate);
            if(!valid) {
                allSuccess = false;
                reportWrongMd5(compKey, "wrong md5", filePath, calculate, validMd5, validateFile.length());
            } else {
                VitaLog.d("success validate md5 for " + entry.getKey());
                continue;
            }
            // Only mismatches reach here; e.g. with entries wrong, right, wrong, wrong, the loop
            // breaks after the fourth and later entries are never hashed.
            int invalidCount = invalidFileCount.incrementAndGet();
            if(invalidCount >= MAX_WRONG_MD5_FILE_COUNT) {
                VitaLog.i("Beyond to "+ MAX_WRONG_MD5_FILE_COUNT + " files' md5 are wrong for "+compKey +"; Stop Validating it");
                break;
            }
        }
        // Recorded even after a break for patching or too many mismatches, so the same version is
        // not queued again for ten minutes.
        finishValidateComp(compKey);
        VitaLog.i((allSuccess ? "Success" : "Fail") + " to validate component. cost: " + (SystemClock.elapsedRealtime()-start));
    }

    private void validating() {
        VitaLog.i("VitaValidator starts working");
        running = true;
        // stop is read only between keys; because take blocks, a stopped worker ends only after
        // receiving and handling one more key.
        while(true) {
            if (stop) {
                break;
            }
            try {
                String compKey = workQueue.take();
                // Polls every 100 ms until the listener clears patchingCompKey or sets it to
                // another component.
                while (TextUtils.equals(compKey, patchingCompKey)) {
                    VitaLog.i(String.format("comp %s is patching, sleep Validator for 100ms.", compKey));
                    Thread.sleep(100);
                }
                if(compKey != null){
                    validate(compKey);
                }
            } catch (Throwable e) {
                VitaLog.e("[validating component] validate fails: " + e.getMessage());
            }
        }
        running = false;
    }

    public void execute(Set<String> compKeys) {
        if(compKeys == null) {
            return;
        }
        
        for(String compKey: compKeys) {
            execute(compKey);
        }
    }
    
    public void start() {
        // stop is cleared before running is read, so a worker that is still looping simply carries
        // on rather than needing a second one.
        stop = false;
        if(!running) {
            validateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    validating();
                }
            });
        }
    }
    
    public void stop() {
        // Does not interrupt the worker; it exits at its next check of the flag.
        stop = true;
    }
    public boolean execute(String compKey) {
        // A key already waiting counts as accepted and is never queued twice; this check comes
        // before the throttle.
        if(workQueue.contains(compKey)) {
            VitaLog.i("component is already in workQueue");
            return true;
        }
        if(isCompJustValidated(compKey)) {
            VitaLog.i("[VitaValidator] component is just validated, won't do it so soon.");
            return false;
        }
        try {
            workQueue.add(compKey);
            VitaLog.i("[VitaValidator] add new compKey to queue: "+ compKey);
            return true;
        }catch (Throwable e) {
            VitaLog.e("[VitaValidator] Fail to add new compKey to queue: "+ compKey + "; "+e.getMessage());
            return false;
        }
    }
}
