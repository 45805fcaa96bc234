/*
 * Carries a byte array through Binder parcels, switching to shared memory for large payloads.
 * writeToParcel writes threshold, length and name, then a flag byte, then either a descriptor to a
 * MemoryFile holding the bytes or the bytes inline. The Parcel constructor reads the same fields
 * in the same order and rebuilds bytes from whichever form the flag names. Shared-memory writes
 * and reads are reported through reportEvent, and failures also raise the static failCount shared
 * by all instances.
 */
package com.valdanor.pinduoduo.net_base.hera;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;

import app.tracker.TrackerHolder;

import app.report4.CustomReport;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class IPCBuffer implements Parcelable {
    /**
     * Null when a shared-memory read failed on the receiving side.
     */
    @Nullable
    public final byte[] bytes;
    /**
     * Recomputed by each writeToParcel call and set from the flag byte when read.
     */
    public boolean useSharedMemory;
    /**
     * Size limit for inline transfer; a negative value turns shared memory off.
     */
    public final long threshold;
    /**
     * Expected payload size. It decides between the two paths and sizes the read buffer, while the
     * shared-memory write uses bytes.length.
     */
    public final int length;
    public final String name;
    public static final AtomicInteger failCount = new AtomicInteger(0);

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
     * matched on the other.
     */
    public IPCBuffer(Parcel parc) {
        threshold = parc.readLong();
        length = parc.readInt();
        name = parc.readString();
        useSharedMemory = parc.readByte() != 0;
        if (useSharedMemory) {
            ParcelFileDescriptor fd = parc.readParcelable(ParcelFileDescriptor.class.getClassLoader());
            bytes = readSharedMemory(fd);
        } else {
            bytes = parc.createByteArray();
        }
        Logger.i("IPCBuffer", "Parcel read name:%s, length:%d, isUseSharedMemory:%s", name, length, useSharedMemory);
    }

    /**
     * Sends one custom report under a fixed report id. The event is the tag, and threshold,
     * message and name are the extras; it is used for both success and failure events.
     */
    public static void reportEvent(String event, long threshold, String name, String msg) {
        Map<String, String> tagmap = new HashMap();
        tagmap.put("event", event);
        Map<String, String> extramap = new HashMap();
        extramap.put("threshold", ""+threshold);
        extramap.put("msg", msg);
        extramap.put("name", name);
        CustomReport cust = new CustomReport.Builder()
            .withReportId(90354L)
            .withTags(tagmap)
            .withExtras(extramap)
            .build();
        TrackerHolder.getEventTracker().reportCommon(cust);
    }

    @Nullable
    public final byte[] readSharedMemory(@Nullable ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor == null) {
            String msg = "read name:" + name + " parcelFileDescriptor is null, return null.";
            Logger.i("IPCBuffer", msg);
            IPCBuffer.reportEvent("read_fail", threshold, name, msg);
            failCount.incrementAndGet();

            ErrorReportParams errorReportParams = new ErrorReportParams.ErrorReportParamsBuilder()
                    .setModule(30097)
                    .setErrorCode(101)
                    .setErrorMsg(msg)
                    .build();
            TrackerHolder.getEventTracker().reportError(errorReportParams);

            return null;
        }
        // Closing this stream in finally also closes the descriptor.
        ParcelFileDescriptor.AutoCloseInputStream inputStream =
                new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
        byte[] buffer = new byte[length];
        try {
            // A single read call. Any count other than length, including a short read, is reported
            // as a failure and returns null, and so does an exception.
            int readLength = inputStream.read(buffer);
            if (readLength == length) {
                IPCBuffer.reportEvent("read_succ", threshold, name, "read success");
                return buffer;
            } else {
                String msg = "read failed: length(" + readLength + ") not equals bytes length(" + length + ")";
                Logger.e("IPCBuffer", msg);
                IPCBuffer.reportEvent("read_fail", threshold, name, msg);
                failCount.incrementAndGet();

                ErrorReportParams errorReportParams = new ErrorReportParams.ErrorReportParamsBuilder()
                        .setModule(30097)
                        .setErrorCode(101)
                        .setErrorMsg(msg)
                        .build();
                TrackerHolder.getEventTracker().reportError(errorReportParams);

            }
        } catch (Exception e) {
            String msg = "read failed: error:" + e;
            Logger.e("IPCBuffer", msg);
            IPCBuffer.reportEvent("read_fail", threshold, name, msg);
            failCount.incrementAndGet();

            ErrorReportParams errorReportParams = new ErrorReportParams.ErrorReportParamsBuilder()
                    .setModule(30097)
                    .setErrorCode(101)
                    .setErrorMsg(msg)
                    .build();
            TrackerHolder.getEventTracker().reportError(errorReportParams);

            return null;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                Logger.e("IPCBuffer", "parcelFileDescriptor close error:%s", e);
            }
        }
        // Reached only after a read that returned the wrong count.
        return null;
    }

    /**
     * Close errors go to the error tracker but are not counted in failCount.
     */
    public final void closeDescriptor(ParcelFileDescriptor fd) {
        if (null != fd) {
            try {
                fd.close();
            } catch (Throwable e) {

                ErrorReportParams errorReportParams = new ErrorReportParams.ErrorReportParamsBuilder()
                        .setModule(30097)
                        .setErrorCode(101)
                        .setErrorMsg("parcelFileDescriptor finalize close error:" + e.getMessage())
                        .build();
                TrackerHolder.getEventTracker().reportError(errorReportParams);
            }
        }
    }

    @Nullable
    public final ParcelFileDescriptor writeToSharedMemory(final byte[] bytes, String name, final int length) {
        MemoryFile memoryFile = null;
        try {
            memoryFile = new MemoryFile(name, length);
            // getFileDescriptor is looked up by reflection; if the lookup or call throws, the
            // catch below handles it.
            Method getFileDescriptorMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fd = (FileDescriptor) getFileDescriptorMethod.invoke(memoryFile);
            if (fd == null) {
                Logger.e("IPCBuffer", "reflect method 'getFileDescriptor' error, fileDescriptor is null.");
                failCount.incrementAndGet();
                IPCBuffer.reportEvent("write_fail", threshold, name, "reflect method 'getFileDescriptor' error, fileDescriptor is null.");
                return null;
            }
            memoryFile.writeBytes(bytes, 0, 0, bytes.length);
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.dup(fd);
            IPCBuffer.reportEvent("write_succ", threshold, name, "write success");
            return parcelFileDescriptor;
        } catch (Exception e) {
            String msg = "createParcelFileDescriptor e:" + e;
            Logger.e("IPCBuffer", msg);
            failCount.incrementAndGet();
            IPCBuffer.reportEvent("write_fail", threshold, name, msg);
            return null;
        } finally {
            if (memoryFile != null) {
                memoryFile.close();
            }
        }
    }

    @Override
    public String toString() {
        return "IPCBuffer{" +
                "bytes=" + Arrays.toString(bytes) +
                ", bytesLength=" + length +
                ", isUseSharedMemory=" + useSharedMemory +
                ", name='" + name + '\'' +
                ", threshold=" + threshold +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(threshold);
        dest.writeInt(length);
        dest.writeString(name);

        ParcelFileDescriptor parcelFileDescriptor = null;
        // Shared memory is used only when threshold is non-negative, length is above it and bytes
        // exist. Threshold 1024 with length 4096 takes it, length 1024 does not, and threshold -1
        // never does. A failed shared-memory write falls back to the inline array with flag 0.
        if (threshold >= 0 && length > threshold && bytes != null) {
            parcelFileDescriptor = writeToSharedMemory(bytes, name, bytes.length);
            useSharedMemory = parcelFileDescriptor != null;
        } else {
            useSharedMemory = false;
        }

        dest.writeByte((byte) (useSharedMemory ? 1 : 0));
        if (useSharedMemory) {
            dest.writeParcelable(parcelFileDescriptor, flags);
            // The local descriptor is closed right after being written into the parcel.
            closeDescriptor(parcelFileDescriptor);
        } else {
            // A null array is written as such and comes back as null from createByteArray.
            dest.writeByteArray(bytes);
        }
        Logger.i("IPCBuffer", "Parcel write name:%s, length:%d, isUseSharedMemory:%s", name, length, useSharedMemory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory; createFromParcel delegates to the reading constructor.
     */
    public static final Creator<IPCBuffer> CREATOR = new Creator<IPCBuffer>() {
        @Override
        public IPCBuffer createFromParcel(Parcel in) {
            return new IPCBuffer(in);
        }

        @Override
        public IPCBuffer[] newArray(int size) {
            return new IPCBuffer[size];
        }
    };
}
