package com.valdanor.pinduoduo.xlog;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload requests that have not finished yet; they are started again when the network changes,
 * until a run uploads everything or the retry limit is reached.
 */
public final class PendingUploads {
    private static final String TAG = "XlogPendingUploads";
    private static final PendingUploads INSTANCE = new PendingUploads();

    private final Map<String, UploadRequest> requests = new ConcurrentHashMap<>();

    private PendingUploads() {
    }

    @NonNull
    public static PendingUploads getInstance() {
        return INSTANCE;
    }

    public void add(@NonNull UploadRequest request) {
        requests.put(request.getUuid(), request);
    }

    public void removeTask(@NonNull String uuid) {
        if (requests.remove(uuid) != null) {
            PLog.i(TAG, "remove upload task %s", uuid);
        }
    }

    public void retryPendingUploads() {
        List<UploadRequest> pending = new ArrayList<>(requests.values());
        for (UploadRequest request : pending) {
            request.increaseRetryCount();
            PLog.i(TAG, "retry upload %s, count %d", request.getUuid(), request.getRetryCount());
            XlogUploadManager.startUpload(request);
        }
    }
}
