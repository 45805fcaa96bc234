/*
 * Carries a byte array inside a Parcel, either inline or through an anonymous shared-memory region
 * when the array is larger than a configured threshold. writeToParcel writes a fixed header of
 * threshold, length, name and a shared-memory flag, then either a file descriptor or the raw
 * bytes. The Parcel constructor reads them back in the same order and, on the shared-memory path,
 * copies the region into a new array. Static helpers read the threshold from remote configuration
 * once and track it through a listener. They also record send and receive events in key-value
 * storage, keyed by buffer name, so a send that was never matched by a receive can be reported
 * later from another process.
 */
package com.valdanor.basiccomponent.titan.api;

import storage.KeyValueProvider;
import storage.StorageFactory;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;

import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import java.io.FileDescriptor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IPCBuffer implements Parcelable {
    public static final Parcelable.Creator<IPCBuffer> CREATOR = new Parcelable.Creator<IPCBuffer>() {
        @Override // android.os.Parcelable.Creator
        public IPCBuffer createFromParcel(Parcel parcel) {
            return new IPCBuffer(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public IPCBuffer[] newArray(int size) {
            return new IPCBuffer[size];
        }
    };
    public static final String EVENT_READ_FAIL = "read_fail";
    public static final String EVENT_READ_SUCCESS = "read_succ";
    public static final String EVENT_RECEIVED = "received";
    public static final String EVENT_SEND = "send";
    public static final String EVENT_WRITE_FAIL = "write_fail";
    public static final String EVENT_WRITE_SUCCESS = "write_succ";
    /**
     * Counts failed shared-memory reads in this process; isHealthy turns false once it reaches 2.
     */
    private static final AtomicInteger READ_ERROR_COUNT = new AtomicInteger(0);
    public static final String TAG = "IPCBuffer";
    /**
     * A negative value keeps every buffer inline; it starts at -1 until getIPCBufferThresholdValue
     * loads the configuration.
     */
    public static long THRESHOLD = -1;
    /**
     * Guards the one-time scan for stale send records that recordSend runs on its first call in a
     * process.
     */
    private static final AtomicBoolean firstSend = new AtomicBoolean(false);
    /**
     * Maps a buffer name to "pid|flag" for each send not yet matched by a receive; see recordSend
     * and recordReceived.
     */
    private static final KeyValueProvider.KeyValueStorage mKV = StorageFactory.getInstance().getStorage(TAG, true);
    private static final AtomicBoolean isIPCBufferConfigInit = new AtomicBoolean(false);
    private final byte[] bytes;
    private final int bytesLength;
    private boolean isUseSharedMemory;
    private final String name;
    private final long threshold;

    public static long getIPCBufferThresholdValue() {
        // compareAndSet makes the configuration read and the listener registration happen only
        // once; later calls return the cached THRESHOLD, which the listener keeps up to date.
        if (isIPCBufferConfigInit.compareAndSet(false, true)) {
            String configuration = Configuration.getInstance().getConfiguration("titan.ipcbuffer", "-1");
            Logger.i(TAG, "init ipc buffer config:" + configuration);
            // A missing key yields "-1", which parses to -1 and keeps shared memory off.
            THRESHOLD = parseLong(configuration, -1L);
            Configuration.getInstance().registerListener("titan.ipcbuffer",
                    (key, oldValue, newValue) -> onThresholdConfigChanged(key, oldValue, newValue));
        }
        return THRESHOLD;
    }

    private static void onThresholdConfigChanged(String key, String oldValue, String newValue) {
        // An update whose value does not change is skipped; an unparsable one keeps the current
        // threshold, because that threshold is passed as the default.
        if (!TextUtils.equals(oldValue, newValue)) {
            THRESHOLD = parseLong(newValue, THRESHOLD);
            Logger.i(TAG, "update ipc buffer config:%d", Long.valueOf(THRESHOLD));
        }
    }

    private static long parseLong(String value, long defaultValue) {
        try {
            // Empty or null input gives the default without parsing; a non-numeric value such as
            // "abc" throws, is logged and also gives the default.
            return !TextUtils.isEmpty(value) ? Long.parseLong(value) : defaultValue;
        } catch (Exception e) {
            PLog.i(TAG, "parseLong error:%s", e.getMessage());
            return defaultValue;
        }
    }

    @Nullable
    private byte[] readFromSharedMemory(@Nullable ParcelFileDescriptor parcelFileDescriptor) {
        // A missing descriptor counts as a read failure: it is logged, reported, added to
        // READ_ERROR_COUNT, and null becomes this buffer's bytes.
        if (parcelFileDescriptor == null) {
            String nullDescriptorMsg = "read name:" + this.name + " parcelFileDescriptor is null, return null.";
            Logger.i(TAG, nullDescriptorMsg);
            report(EVENT_READ_FAIL, this.threshold, this.name, nullDescriptorMsg);
            READ_ERROR_COUNT.incrementAndGet();
            TrackerHolder.getEventTracker().reportError(new ErrorReportParams.ErrorReportParamsBuilder().setModule(30097).setErrorCode(101).setErrorMsg(nullDescriptorMsg).build());
            return null;
        }
        ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
        // The array is sized from the length in the header, not from the region, so the header
        // must have been read before this call.
        byte[] bArr = new byte[this.bytesLength];
        try {
            try {
                int read = autoCloseInputStream.read(bArr);
                // A single read call must fill the whole array; any other count, for example 2048
                // of 4096 bytes, is treated as a failure and gives null.
                if (read == this.bytesLength) {
                    report(EVENT_READ_SUCCESS, this.threshold, this.name, "read success");
                    return bArr;
                }
                String shortReadMsg = "read failed: length(" + read + ") not equals bytes length(" + this.bytesLength + ")";
                Logger.e(TAG, shortReadMsg);
                report(EVENT_READ_FAIL, this.threshold, this.name, shortReadMsg);
                READ_ERROR_COUNT.incrementAndGet();
                TrackerHolder.getEventTracker().reportError(new ErrorReportParams.ErrorReportParamsBuilder().setModule(30097).setErrorCode(101).setErrorMsg(shortReadMsg).build());
                return null;
            } catch (Exception e) {
                String readErrorMsg = "read failed: error:" + e;
                Logger.e(TAG, readErrorMsg);
                report(EVENT_READ_FAIL, this.threshold, this.name, readErrorMsg);
                READ_ERROR_COUNT.incrementAndGet();
                TrackerHolder.getEventTracker().reportError(new ErrorReportParams.ErrorReportParamsBuilder().setModule(30097).setErrorCode(101).setErrorMsg(readErrorMsg).build());
                return null;
            }
        } finally {
            // Closing the AutoCloseInputStream also closes the descriptor it wraps, on success and
            // on failure.
            try {
                autoCloseInputStream.close();
            } catch (Exception unused) {
                Logger.e(TAG, "parcelFileDescriptor close error.");
            }
        }
    }

    public static void recordReceived(String bufferName, boolean ipcBufferUsed) {
        KeyValueProvider.KeyValueStorage keyValueStorage = mKV;
        // A receive is reported only if a matching send record still exists, and the record is
        // then removed so the same name is not reported twice.
        if (!TextUtils.isEmpty(keyValueStorage.getString(bufferName, ""))) {
            report(EVENT_RECEIVED, 0L, bufferName, EVENT_RECEIVED, ipcBufferUsed);
            keyValueStorage.remove(bufferName);
        }
        PLog.i(TAG, "recordReceived:%s useIPCBuffer:%b", bufferName, Boolean.valueOf(ipcBufferUsed));
    }

    public static void recordSend(String bufferName, boolean ipcBufferUsed) {
        // Runs once per process: records left by other processes had no matching receive, so each
        // is reported as a send and removed. Empty values are simply deleted.
        if (firstSend.compareAndSet(false, true)) {
            try {
                String[] allKeys = mKV.getAllKeys();
                if (allKeys != null) {
                    int myPid = Process.myPid();
                    for (String storedKey : allKeys) {
                        KeyValueProvider.KeyValueStorage keyValueStorage = mKV;
                        String storedEntry = keyValueStorage.getString(storedKey, "");
                        if (TextUtils.isEmpty(storedEntry)) {
                            keyValueStorage.remove(storedKey);
                        } else {
                            // A well-formed value has two parts, for example "1234|true"; with
                            // myPid 5678 it is reported with ipcbuffer true and removed.
                            String[] split = storedEntry.split("\\|");
                            boolean storedFlag = false;
                            // A value with any other number of parts is reported with the flag
                            // false. A non-numeric pid makes parseInt throw, which the catch below
                            // logs, ending the scan.
                            if (split.length == 2) {
                                // entries written by this process are left in place
                                if (Integer.parseInt(split[0]) == myPid) {
                                    continue;
                                }
                                storedFlag = Boolean.parseBoolean(split[1]);
                            }
                            report(EVENT_SEND, 0L, storedKey, EVENT_SEND, storedFlag);
                            keyValueStorage.remove(storedKey);
                            PLog.i(TAG, "report send:%s", storedKey);
                        }
                    }
                } else {
                    PLog.i(TAG, "all keys is null.");
                }
            } catch (Exception e) {
                PLog.i(TAG, "recordSend error:%s", e.getMessage());
            }
        }
        // The record for this send is written after the scan, so the scan never sees it.
        mKV.putString(bufferName, Process.myPid() + "|" + ipcBufferUsed);
        PLog.i(TAG, "recordSend:%s useIPCBuffer:%b", bufferName, Boolean.valueOf(ipcBufferUsed));
    }

    /**
     * Shorthand that reports with the ipcbuffer flag set to true.
     */
    public static void report(String event, long reportThreshold, String bufferName, String message) {
        report(event, reportThreshold, bufferName, message, true);
    }

    private void tryCloseFileDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (Throwable th) {
                TrackerHolder.getEventTracker().reportError(new ErrorReportParams.ErrorReportParamsBuilder().setModule(30097).setErrorCode(101).setErrorMsg("parcelFileDescriptor finalize close error:" + th.getMessage()).build());
            }
        }
    }

    @Nullable
    private ParcelFileDescriptor writeToSharedMemory(byte[] data, String fileName, int fileLength) {
        MemoryFile memoryFile = null;
        try {
            memoryFile = new MemoryFile(fileName, fileLength);
            // getFileDescriptor is looked up by name through reflection and called on the
            // MemoryFile to obtain the region's descriptor.
            FileDescriptor fileDescriptor = (FileDescriptor) MemoryFile.class.getDeclaredMethod("getFileDescriptor", new Class[0]).invoke(memoryFile, new Object[0]);
            if (fileDescriptor == null) {
                Logger.e(TAG, "reflect method 'getFileDescriptor' error, fileDescriptor is null.");
                report(EVENT_WRITE_FAIL, this.threshold, fileName, "reflect method 'getFileDescriptor' error, fileDescriptor is null.");
                return null;
            }
            memoryFile.writeBytes(data, 0, 0, data.length);
            // The duplicate is a separate descriptor for the same region, so it stays usable after
            // the finally block closes memoryFile.
            ParcelFileDescriptor dup = ParcelFileDescriptor.dup(fileDescriptor);
            report(EVENT_WRITE_SUCCESS, this.threshold, fileName, "write success");
            return dup;
        } catch (Exception e) {
            String errorMsg = "createParcelFileDescriptor e:" + e;
            Logger.e(TAG, errorMsg);
            report(EVENT_WRITE_FAIL, this.threshold, fileName, errorMsg);
            return null;
        } finally {
            if (memoryFile != null) {
                memoryFile.close();
            }
        }
    }

    @Override // java.lang.Object
    public String toString() {
        return "IPCBuffer{bytes=" + Arrays.toString(this.bytes) + ", bytesLength=" + this.bytesLength + ", isUseSharedMemory=" + this.isUseSharedMemory + ", name='" + this.name + "', threshold=" + this.threshold + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelFileDescriptor parcelFileDescriptor;
        // The header order here (threshold, length, name, flag) must match the reads in
        // IPCBuffer(Parcel).
        parcel.writeLong(this.threshold);
        parcel.writeInt(this.bytesLength);
        parcel.writeString(this.name);
        long j = this.threshold;
        // Shared memory is used only with a non-negative threshold and a length strictly above it.
        // With threshold 1024, a 4096-byte array goes through shared memory and a 1024-byte array
        // stays inline.
        if (j >= 0 && this.bytesLength > j && this.bytes != null) {
            parcelFileDescriptor = writeToSharedMemory(this.bytes, this.name, this.bytes.length);
            // If writing to shared memory fails, the flag falls back to false and the bytes are
            // written inline.
            this.isUseSharedMemory = parcelFileDescriptor != null;
        } else {
            this.isUseSharedMemory = false;
            parcelFileDescriptor = null;
        }
        parcel.writeByte(this.isUseSharedMemory ? (byte) 1 : (byte) 0);
        if (this.isUseSharedMemory) {
            parcel.writeParcelable(parcelFileDescriptor, flags);
            // The local descriptor is closed once it has been written into the parcel.
            tryCloseFileDescriptor(parcelFileDescriptor);
        } else {
            parcel.writeByteArray(this.bytes);
        }
        Logger.i(TAG, "Parcel write name:%s, length:%d, isUseSharedMemory:%s", this.name, Integer.valueOf(this.bytesLength), Boolean.valueOf(this.isUseSharedMemory));
    }

    public IPCBuffer(@Nullable String namePrefix, @Nullable byte[] data, long sizeThreshold) {
        this.bytesLength = data == null ? 0 : data.length;
        this.threshold = sizeThreshold;
        this.bytes = data;
        if (namePrefix != null && !namePrefix.isEmpty()) {
            // hashCode is Object's identity hash, so "msg" becomes "msg_" followed by that number;
            // a null or empty prefix leaves only the number. The name also serves as the
            // MemoryFile name and as the storage key.
            this.name = namePrefix + "_" + hashCode();
        } else {
            this.name = "" + hashCode();
        }
        Logger.i(TAG, "create:name:" + this.name + " length:" + this.bytesLength);
    }

    public IPCBuffer(Parcel parcel) {
        this.threshold = parcel.readLong();
        this.bytesLength = parcel.readInt();
        this.name = parcel.readString();
        this.isUseSharedMemory = parcel.readByte() != 0;
        // The flag written by the sender decides whether a descriptor or an inline byte array
        // follows the header.
        if (this.isUseSharedMemory) {
            this.bytes = readFromSharedMemory((ParcelFileDescriptor) parcel.readParcelable(ParcelFileDescriptor.class.getClassLoader()));
        } else {
            this.bytes = parcel.createByteArray();
        }
        Logger.i(TAG, "Parcel read name:%s, length:%d, isUseSharedMemory:%s", this.name, Integer.valueOf(this.bytesLength), Boolean.valueOf(this.isUseSharedMemory));
    }

    public static void report(String event, long reportThreshold, String bufferName, String message, boolean ipcBufferUsed) {
        HashMap tags = new HashMap();
        tags.put("event", event);
        HashMap extras = new HashMap();
        extras.put("threshold", reportThreshold + "");
        extras.put("msg", message);
        extras.put("name", bufferName);
        // Boolean and threshold values are stored as strings, since every extra is text.
        extras.put("ipcbuffer", ipcBufferUsed + "");
        CustomReport build = new CustomReport.Builder().withReportId(90354L).withTags(tags).withExtras(extras).build();
        TrackerHolder.getEventTracker().reportCommon(build);
    }

    public static boolean isHealthy() {
        // True while fewer than two shared-memory reads have failed in this process; nothing in
        // this class resets the count.
        return READ_ERROR_COUNT.get() < 2;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Nullable
    public byte[] getBytes() {
        return this.bytes;
    }
}
