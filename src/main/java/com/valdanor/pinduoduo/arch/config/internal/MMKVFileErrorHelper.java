/*
 * Keeps the set of module ids flagged with storage file errors and shares it across the app's
 * processes through a JSON list in the files directory. Reads load that file into errorModules
 * under a read lock. updateErrorInfo and removeErrorInfo change the set in memory, then post a
 * background task that takes the write lock and errorInfoWriter's lock, rereads the file,
 * reapplies the change, writes the merged list and broadcasts it. Other processes reload the file
 * when the broadcast arrives, and the sender ignores its own broadcast by comparing process names.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import android.app.PddActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.internal.util.FileLockHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.remoteconfig.BroadcastUtils;
import app.remoteconfig.ConfigUtils;

public class MMKVFileErrorHelper {

    private static final String TAG = "PinRC.MMKVFileErrorHelper";
    /**
     * Set in getInstance; the first call reads the error file on the calling thread, so it pays
     * that IO cost.
     */
    public volatile static MMKVFileErrorHelper instance = null;
    public File errorInfoFile;
    public File filesDir;
    /**
     * In-memory copy of the flagged ids; each mutation and the JSON snapshot happen while holding
     * this set's monitor, because HashSet is not thread-safe.
     */
    public final Set<String> errorModules = new HashSet<>();

    /**
     * Orders file reads against file writes inside this process; the lock held through
     * errorInfoWriter is taken on top of it when writing.
     */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    public final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

    /**
     * errorInfoWriter, filesDir and errorInfoFile must be set before initErrorInfo reads the file,
     * and the receiver is registered only after that first load.
     */
    public MMKVFileErrorHelper() {
        errorInfoWriter = new FileLockHelper("write_error_info");
        filesDir = PddActivityThread.getApplication().getFilesDir();
        errorInfoFile = new File(filesDir, "error_mmkv_file_info.json");
        initErrorInfo();
        registerBroadcast();
    }

    public static MMKVFileErrorHelper getInstance() {
        if (instance == null) {
            synchronized (MMKVFileErrorHelper.class) {
                if (instance == null) {
                    instance = new MMKVFileErrorHelper();
                }
            }
        }
        return instance;
    }

    public final void initErrorInfo() {
        readErrorInfo();
    }

    /**
     * A missing file is only logged, which leaves the set empty on first run; IO errors are logged
     * and swallowed, so callers never get an exception.
     */
    public final void readErrorInfo() {
        try {
            lockRead();
            if (errorInfoFile.exists()) {
                loadErrorInfo();
            } else {
                Logger.w(TAG, "readErrorInfo mErrorInfoFile is not exist");
            }
        } catch (IOException e) {
            Logger.e(TAG, "readErrorInfo exception: ", e);
        } finally {
            unlockRead();
        }
    }

    /**
     * Replaces the whole set with the file's contents rather than merging; a null parse result
     * leaves the set as it was. The bytes are decoded with the platform default charset.
     */
    public final void loadErrorInfo() throws IOException {
        String errorInfoStr = new String(ConfigUtils.readFileBytes(errorInfoFile));
        Logger.i(TAG, "readErrorInfo errorInfoStr: " + errorInfoStr);
        List<String> moduleList = GsonUtil2.fromJsonType(errorInfoStr, new TypeToken<List<String>>() {
        }.getType());
        if (moduleList != null) {
            synchronized (errorModules) {
                errorModules.clear();
                errorModules.addAll(moduleList);
            }
        }
    }

    /**
     * Any exception from locking is logged, not thrown, so the read continues even if the lock was
     * not taken.
     */
    public final void lockRead() {
        try {
            readLock.lock();
        } catch (Exception e) {
            Logger.e(TAG, "readLock exception: ", e);
        }
    }

    /**
     * Unlocking a lock this thread does not hold throws IllegalMonitorStateException, which is
     * logged here and not rethrown.
     */
    public final void unlockRead() {
        try {
            readLock.unlock();
        } catch (Exception e) {
            Logger.e(TAG, "unReadLock exception: ", e);
        }
    }

    /**
     * The contains check outside the monitor skips locking for ids already flagged; it is repeated
     * under the monitor so two threads adding the same id schedule only one write. errorType is
     * only logged.
     */
    public void updateErrorInfo(String moduleId, int errorType) {
        if (errorModules.contains(moduleId)) {
            return;
        }
        Logger.i(TAG, "updateErrorInfo moduleId: " + moduleId + " errorType: " + errorType);
        synchronized (errorModules) {
            if (errorModules.contains(moduleId)) {
                return;
            }
            errorModules.add(moduleId);
            notifyErrorInfoChanged(moduleId);
        }
    }

    /**
     * Supplies the cross-process lock named write_error_info that the write task holds while it
     * rereads and writes the file.
     */
    public FileLockHelper errorInfoWriter;

    public final void notifyErrorInfoChanged(String moduleId) {
        scheduleErrorInfoUpdate(moduleId);
    }

    public final void scheduleErrorInfoUpdate(String moduleId) {
        // Called under the errorModules monitor right after the change, so this tells an added id
        // from a removed one.
        final boolean added = errorModules.contains(moduleId);
        // Each change posts its own task, so several quick changes lead to several full rewrites,
        // each writing the merged set as it stands when that task runs.
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "RemoteConfig#updateErrorInfo", new Runnable() {
            @Override
            public void run() {
                // In-process write lock first, then errorInfoWriter's lock; finally releases them
                // in reverse order, and the write lock keeps readErrorInfo in this process from
                // running during the reread and write.
                lockWrite();
                errorInfoWriter.createProcessLock();
                try {
                    // Another process may have saved ids since this one last read the file, so
                    // the file is reread and this change applied on top before it is written.
                    if (errorInfoFile.exists()) {
                        loadErrorInfo();
                    }
                    synchronized (errorModules) {
                        if (added) {
                            errorModules.add(moduleId);
                        } else {
                            errorModules.remove(moduleId);
                        }
                    }
                    writeErrorInfo(moduleId, null);
                } catch (IOException e) {
                    Logger.e(TAG, "writeErrorInfo exception: ", e);
                } finally {
                    errorInfoWriter.releaseLock();
                    unlockWrite();
                }
            }
        });
    }

    public final void lockWrite() {
        try {
            writeLock.lock();
        } catch (Exception e) {
            Logger.e(TAG, "writeLock exception: ", e);
        }
    }

    public final void unlockWrite() {
        try {
            writeLock.unlock();
        } catch (Exception e) {
            Logger.e(TAG, "unWriteLock exception: ", e);
        }
    }

    /**
     * Serializes a snapshot of the set taken under its monitor, so updates are not blocked while
     * the file is written. When the JSON or the files directory is null, nothing is written and no
     * broadcast is sent; otherwise the file is written and other processes are told to reload it.
     */
    public final void writeErrorInfo(String moduleId, Pair<FileChannel, FileLock> p) throws IOException {
        String errorModuleInfoStr;
        synchronized (errorModules) {
            errorModuleInfoStr = GsonUtil2.toJson(errorModules);
        }
        Logger.i(TAG, "writeErrorInfo errorModuleInfoStr: " + errorModuleInfoStr);
        if (errorModuleInfoStr == null) {
            Logger.w(TAG, "writeErrorInfo is null");
            errorInfoWriter.releaseLock();
        } else {
            if (filesDir == null) {
                Logger.w(TAG, "writeErrorInfo file dir is null");
                errorInfoWriter.releaseLock();
                return;
            }
            byte[] errorModuleInfoByte = errorModuleInfoStr.getBytes();
            ConfigUtils.safelyWriteToFile(errorModuleInfoByte, filesDir.getAbsolutePath(), errorInfoFile.getName());
            Logger.i(TAG, "sendBroadcast update error info, moduleId: " + moduleId);
            sendUpdateBroadcast();
        }
    }

    private final static String BROADCAST_PROCESSNAME = "send_broadcast_process_name";

    /**
     * The action is the package name plus .mmkv_error_update and the intent is limited to this
     * package; the extra carries the sender's process name so its own receiver can skip it.
     */
    public final void sendUpdateBroadcast() {
        String action = PddActivityThread.currentPackageName() + ".mmkv_error_update";
        Intent intent = new Intent();
        intent.putExtra(BROADCAST_PROCESSNAME, PddActivityThread.currentProcessName());
        BroadcastUtils.sendBroadcast(intent.setAction(action).setPackage(PddActivityThread.currentPackageName()));
    }

    /**
     * Registration runs on a background thread, so a broadcast sent before it completes is not
     * received by this process.
     */
    public final void registerBroadcast() {
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "RemoteConfig#asyncRegisterBroadcast", new Runnable() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(PddActivityThread.currentPackageName() + ".mmkv_error_update");
                BroadcastUtils.registerBroadcast(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String callProcessName = intent.getStringExtra(BROADCAST_PROCESSNAME);
                        // A broadcast from this same process is ignored because its set already
                        // holds the change; otherwise the file is reread to pick up the other
                        // process's change.
                        if (TextUtils.equals(callProcessName, PddActivityThread.currentProcessName())) {
                            Logger.w(TAG, "registerBroadcast processName equal");
                            return;
                        }
                        Logger.i(TAG, "receive mmkv error update");
                        initErrorInfo();
                    }
                }, intentFilter);
            }
        });

    }

    /**
     * Mirrors updateErrorInfo: a quick check outside the monitor, a recheck inside it, then
     * removal and a scheduled write; because the id is already gone, scheduleErrorInfoUpdate
     * records a removal.
     */
    public void removeErrorInfo(String moduleId) {
        if (!errorModules.contains(moduleId)) {
            return;
        }
        synchronized (errorModules) {
            if (errorModules.contains(moduleId)) {
                Logger.i(TAG, "removeErrorInfo: " + moduleId);
                errorModules.remove(moduleId);
                notifyErrorInfoChanged(moduleId);
            }
        }
    }

    /**
     * Answers from memory only, so it matches the file as of the last load or local change.
     */
    public boolean containsError(String moduleId) {
        synchronized (errorModules) {
            return errorModules.contains(moduleId);
        }
    }

}
