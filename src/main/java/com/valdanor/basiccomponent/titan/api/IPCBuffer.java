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
        public IPCBuffer[] newArray(int i) {
            return new IPCBuffer[i];
        }
    };
    public static final String EVENT_READ_FAIL = "read_fail";
    public static final String EVENT_READ_SUCCESS = "read_succ";
    public static final String EVENT_RECEIVED = "received";
    public static final String EVENT_SEND = "send";
    public static final String EVENT_WRITE_FAIL = "write_fail";
    public static final String EVENT_WRITE_SUCCESS = "write_succ";
    private static final AtomicInteger READ_ERROR_COUNT = new AtomicInteger(0);
    public static final String TAG = "IPCBuffer";
    public static long THRESHOLD = -1;
    private static final AtomicBoolean firstSend = new AtomicBoolean(false);
    private static final KeyValueProvider.KeyValueStorage mKV = StorageFactory.getInstance().getStorage(TAG, true);
    private static final AtomicBoolean isIPCBufferConfigInit = new AtomicBoolean(false);
    private final byte[] bytes;
    private final int bytesLength;
    private boolean isUseSharedMemory;
    private final String name;
    private final long threshold;

    public static long getIPCBufferThresholdValue() {
        // The config is read and the listener registered once per process. A missing or unparsable
        // value leaves THRESHOLD at -1, which disables shared memory.
        if (isIPCBufferConfigInit.compareAndSet(false, true)) {
            String configuration = Configuration.getInstance().getConfiguration("titan.ipcbuffer", "-1");
            Logger.i(TAG, "init ipc buffer config:" + configuration);
            long parseLong = parseLong(configuration, -1L);
            THRESHOLD = parseLong;
            Configuration.getInstance().registerListener("titan.ipcbuffer",
                    (key, oldValue, newValue) -> onThresholdConfigChanged(key, oldValue, newValue));
        }
        return THRESHOLD;
    }

    private static void onThresholdConfigChanged(String key, String oldValue, String newValue) {
        if (!TextUtils.equals(oldValue, newValue)) {
            // An unchanged string is ignored, and an unparsable new value keeps the current
            // threshold.
            THRESHOLD = parseLong(newValue, THRESHOLD);
            Logger.i(TAG, "update ipc buffer config:%d", Long.valueOf(THRESHOLD));
        }
    }

    private static long parseLong(String str, long j) {
        try {
            // Empty or null input returns the default without trying to parse.
            return !TextUtils.isEmpty(str) ? Long.parseLong(str) : j;
        } catch (Exception e) {
            PLog.i(TAG, "parseLong error:%s", e.getMessage());
            return j;
        }
    }

    @Nullable
    private byte[] readFromSharedMemory(@Nullable ParcelFileDescriptor parcelFileDescriptor) {
        // Without a descriptor no bytes can be read, so bytes stays null.
        if (parcelFileDescriptor == null) {
            String str = "read name:" + this.name + " parcelFileDescriptor is null, return null.";
            Logger.i(TAG, str);
            report(EVENT_READ_FAIL, this.threshold, this.name, str);
            // Every read failure raises READ_ERROR_COUNT, which isHealthy checks.
            READ_ERROR_COUNT.incrementAndGet();
            TrackerHolder.getEventTracker().reportError(new ErrorReportParams.ErrorReportParamsBuilder().setModule(30097).setErrorCode(101).setErrorMsg(str).build());
            return null;
        }
        ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
        // The buffer is sized from the length the writer sent.
        byte[] bArr = new byte[this.bytesLength];
        try {
            try {
                int read = autoCloseInputStream.read(bArr);
                // One read must return exactly bytesLength bytes. A short read counts as a failure
                // and yields null.
                if (read == this.bytesLength) {
                    report(EVENT_READ_SUCCESS, this.threshold, this.name, "read success");
                    return bArr;
                }
                String str2 = "read failed: length(" + read + ") not equals bytes length(" + this.bytesLength + ")";
                Logger.e(TAG, str2);
                report(EVENT_READ_FAIL, this.threshold, this.name, str2);
                READ_ERROR_COUNT.incrementAndGet();
                TrackerHolder.getEventTracker().reportError(new ErrorReportParams.ErrorReportParamsBuilder().setModule(30097).setErrorCode(101).setErrorMsg(str2).build());
                return null;
            } catch (Exception e) {
                String str3 = "read failed: error:" + e;
                Logger.e(TAG, str3);
                report(EVENT_READ_FAIL, this.threshold, this.name, str3);
                READ_ERROR_COUNT.incrementAndGet();
                TrackerHolder.getEventTracker().reportError(new ErrorReportParams.ErrorReportParamsBuilder().setModule(30097).setErrorCode(101).setErrorMsg(str3).build());
                return null;
            }
        } finally {
            try {
                autoCloseInputStream.close();
            } catch (Exception unused) {
                Logger.e(TAG, "parcelFileDescriptor close error.");
            }
        }
    }

    public static void recordReceived(String str, boolean z) {
        KeyValueProvider.KeyValueStorage keyValueStorage = mKV;
        if (!TextUtils.isEmpty(keyValueStorage.getString(str, ""))) {
            report(EVENT_RECEIVED, 0L, str, EVENT_RECEIVED, z);
            keyValueStorage.remove(str);
        }
        PLog.i(TAG, "recordReceived:%s useIPCBuffer:%b", str, Boolean.valueOf(z));
    }

    public static void recordSend(String str, boolean z) {
        // The first send in this process sweeps stored entries. Empty values are removed. Entries
        // written by another pid are reported as sends and removed, and malformed ones are
        // reported with ipcbuffer=false.
        if (firstSend.compareAndSet(false, true)) {
            try {
                String[] allKeys = mKV.getAllKeys();
                if (allKeys != null) {
                    int myPid = Process.myPid();
                    for (String str2 : allKeys) {
                        KeyValueProvider.KeyValueStorage keyValueStorage = mKV;
                        String string = keyValueStorage.getString(str2, "");
                        if (TextUtils.isEmpty(string)) {
                            keyValueStorage.remove(str2);
                        } else {
                            String[] split = string.split("\\|");
                            boolean z2 = false;
                            if (split.length == 2) {
                                // entries written by this process are left in place
                                if (Integer.parseInt(split[0]) == myPid) {
                                    continue;
                                }
                                z2 = Boolean.parseBoolean(split[1]);
                            }
                            report(EVENT_SEND, 0L, str2, EVENT_SEND, z2);
                            keyValueStorage.remove(str2);
                            PLog.i(TAG, "report send:%s", str2);
                        }
                    }
                } else {
                    PLog.i(TAG, "all keys is null.");
                }
            } catch (Exception e) {
                PLog.i(TAG, "recordSend error:%s", e.getMessage());
            }
        }
        // Stored as "pid|flag", for example "1234|true". This lets a later process tell its own
        // entries from leftovers.
        mKV.putString(str, Process.myPid() + "|" + z);
        PLog.i(TAG, "recordSend:%s useIPCBuffer:%b", str, Boolean.valueOf(z));
    }

    public static void report(String str, long j, String str2, String str3) {
        // Without an explicit flag, ipcbuffer is reported as true.
        report(str, j, str2, str3, true);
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
    private ParcelFileDescriptor writeToSharedMemory(byte[] bArr, String str, int i) {
        MemoryFile memoryFile = null;
        try {
            memoryFile = new MemoryFile(str, i);
            // getFileDescriptor is reached by reflection. A null result is treated as a write
            // failure, so the caller sends inline.
            FileDescriptor fileDescriptor = (FileDescriptor) MemoryFile.class.getDeclaredMethod("getFileDescriptor", new Class[0]).invoke(memoryFile, new Object[0]);
            if (fileDescriptor == null) {
                Logger.e(TAG, "reflect method 'getFileDescriptor' error, fileDescriptor is null.");
                report(EVENT_WRITE_FAIL, this.threshold, str, "reflect method 'getFileDescriptor' error, fileDescriptor is null.");
                return null;
            }
            memoryFile.writeBytes(bArr, 0, 0, bArr.length);
            // A duplicate descriptor is returned so the caller holds one of its own.
            ParcelFileDescriptor dup = ParcelFileDescriptor.dup(fileDescriptor);
            report(EVENT_WRITE_SUCCESS, this.threshold, str, "write success");
            return dup;
        } catch (Exception e) {
            String str2 = "createParcelFileDescriptor e:" + e;
            Logger.e(TAG, str2);
            report(EVENT_WRITE_FAIL, this.threshold, str, str2);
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
    public void writeToParcel(Parcel parcel, int i) {
        ParcelFileDescriptor parcelFileDescriptor;
        parcel.writeLong(this.threshold);
        parcel.writeInt(this.bytesLength);
        parcel.writeString(this.name);
        long j = this.threshold;
        // Shared memory is used only when the threshold is non-negative and the length is strictly
        // above it. With threshold 1024, a 2048-byte array goes through a memory file and a
        // 1024-byte one goes inline. The default -1 always sends inline.
        if (j >= 0 && this.bytesLength > j && this.bytes != null) {
            parcelFileDescriptor = writeToSharedMemory(this.bytes, this.name, this.bytes.length);
            // If the memory-file write fails, the data falls back to inline, and the flag records
            // the path actually taken.
            this.isUseSharedMemory = parcelFileDescriptor != null;
        } else {
            this.isUseSharedMemory = false;
            parcelFileDescriptor = null;
        }
        // Wire order is threshold, length, name, flag, then either the descriptor or the array.
        // The Parcel constructor reads in the same order, so both must change together.
        parcel.writeByte(this.isUseSharedMemory ? (byte) 1 : (byte) 0);
        if (this.isUseSharedMemory) {
            parcel.writeParcelable(parcelFileDescriptor, i);
            // The local descriptor is closed right after it is written into the parcel. A close
            // failure is only reported.
            tryCloseFileDescriptor(parcelFileDescriptor);
        } else {
            parcel.writeByteArray(this.bytes);
        }
        Logger.i(TAG, "Parcel write name:%s, length:%d, isUseSharedMemory:%s", this.name, Integer.valueOf(this.bytesLength), Boolean.valueOf(this.isUseSharedMemory));
    }

    public IPCBuffer(@Nullable String str, @Nullable byte[] bArr, long j) {
        // A null array gives length 0. That fails the threshold check, so the array is written
        // inline as null.
        this.bytesLength = bArr == null ? 0 : bArr.length;
        this.threshold = j;
        this.bytes = bArr;
        if (str != null && !str.isEmpty()) {
            // The hashCode suffix tells instances apart. For example, "push" becomes something
            // like "push_12345". The name also names the memory file.
            this.name = str + "_" + hashCode();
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
        if (this.isUseSharedMemory) {
            this.bytes = readFromSharedMemory((ParcelFileDescriptor) parcel.readParcelable(ParcelFileDescriptor.class.getClassLoader()));
        } else {
            this.bytes = parcel.createByteArray();
        }
        Logger.i(TAG, "Parcel read name:%s, length:%d, isUseSharedMemory:%s", this.name, Integer.valueOf(this.bytesLength), Boolean.valueOf(this.isUseSharedMemory));
    }

    /**
     * The event name is a tag. Threshold, message, name and flag are string extras under report id
     * 90354.
     */
    public static void report(String str, long j, String str2, String str3, boolean z) {
        HashMap hashMap = new HashMap();
        hashMap.put("event", str);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("threshold", j + "");
        hashMap2.put("msg", str3);
        hashMap2.put("name", str2);
        hashMap2.put("ipcbuffer", z + "");
        CustomReport build = new CustomReport.Builder().withReportId(90354L).withTags(hashMap).withExtras(hashMap2).build();
        TrackerHolder.getEventTracker().reportCommon(build);
    }

    public static boolean isHealthy() {
        // Healthy until two read failures in this process. Nothing here resets the count.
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
