/*
 * Gathers xlog files and uploads them through LogUploader, reporting results as strings from
 * resources. upload walks back one calendar day at a time from today, asks the registered
 * LogInterface for each day's files, and sends the combined list. uploadLogsByDate does the same
 * for a single date. uploadLogFiles is the shared end point: it supplies a logging listener when
 * none is given, reports an empty list as an exception, and flushes PLog so recent lines reach
 * disk before the upload starts.
 */
package logging2;

import android.content.Context;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.base.ApiEventListenerWrapper;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.CommonUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import app.logupload.LogUploader;
import app.resid.ResourceIds;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class XlogUploader2 implements XlogUploader {

    /**
     * Double-checked locking through a local copy, so the volatile field is read only once on the
     * fast path.
     */
    public static volatile XlogUploader2 instance;
    public final Context context;

    public XlogUploader2() {
        context = Doraemon.getContext();
    }

    public static XlogUploader2 getInstance() {
        XlogUploader2 inst = instance;
        if (inst == null) {
            synchronized (XlogUploader2.class) {
                inst = instance;
                if (inst == null) {
                    inst = new XlogUploader2();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    /**
     * Collects the log files of the last days (today first) and uploads them together.
     */
    @Override
    public void upload(int days, String uid, String category, @Nullable final XlogUploadCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        List<String> logFiles = new ArrayList<>();
        // The dashed format suits implementations such as XlogManager.getLogFiles, which strips
        // the dashes before matching.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // At least one day is scanned even when days is 0 or negative; days 3 covers today and the
        // two days before it.
        for (int i = 0; i < Math.max(1, days); i++) {
            List<String> files = LogInterface.getInstance().getLogFiles(format.format(calendar.getTime()));
            if (files != null) {
                logFiles.addAll(files);
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        // With no callback, null is passed and uploadLogFiles supplies its logging listener;
        // otherwise success and failure become onEnd(true) and onEnd(false).
        uploadLogFiles(logFiles, uid, category, callback == null ? null : new ApiEventListenerWrapper<String>() {
            @Override
            public void onDataReceived(String result) {
                callback.onEnd(true);
            }

            @Override
            public void onException(int code, String reason) {
                callback.onEnd(false);
            }
        });
    }

    public void uploadLogsByDate(String date, String uid, String category, ApiEventListener<String> listener) {
        Log.i("XlogUploadV2", "uploadLog, date:" + date);
        List<String> logFiles = LogInterface.getInstance().getLogFiles(date);
        uploadLogFiles(logFiles, uid, category, listener);
    }

    public void uploadLogFiles(List<String> logFiles, String uid, String category, ApiEventListener<String> listener) {
        Log.i("XlogUploadV2", CommonUtils.getAllStackMsg());
        if (listener == null) {
            listener = new ApiEventListenerWrapper<String>() {
                @Override
                public void onDataReceived(String result) {
                    Log.i("XlogUploadV2", "uploadLog, onDataReceived:" + result);
                }

                @Override
                public void onException(int code, String reason) {
                    Log.i("XlogUploadV2", "uploadLog, onException:" + reason);
                }
            };
        }

        try {
            // A null or empty list ends at once with onException and a message from resources, and
            // nothing is uploaded.
            if (CollectionUtils.isEmpty(logFiles)) {
                listener.onException(0, context.getString(ResourceIds.secondaryId));
                return;
            }

            // The flush happens before the files are read, so buffered lines are included in the
            // upload.
            PLog.appenderFlush(true);

            final ApiEventListener<String> callback = listener;
            LogUploader.tryUpload(uid, category, logFiles, new LogUploader.UploadCallback() {

                @Override
                public void onFailed(String reason) {
                    // The failure reason is formatted into the primaryId string, and the code
                    // passed is 0, as in the empty-list case.
                    String message = context.getString(ResourceIds.primaryId, reason);
                    callback.onException(0, message);
                }

                @Override
                public void onSuccess() {
                    callback.onDataReceived(context.getString(ResourceIds.tertiaryId));
                }
            });
        } catch (Exception ex) {
            Log.e("XlogUploadV2", "uploadLog:" + Log.getStackTrace(ex));
        }
    }

}
