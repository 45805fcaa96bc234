/*
 * Downloads a URL into a named file under a base directory with OkHttp, reporting the result
 * through OrderDownloadCallback. downloadFile queues the request on one shared client; the
 * response handler makes sure the directory exists, then copies the body to disk.
 */
package com.valdanor.kuaituantuan.order;

import com.tencent.mars.xlog.PLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OrderDownloadUtils {


    /**
     * Created by the first download and reused for every later one.
     */
    public static OkHttpClient httpClient;

    public static void downloadFile(String url, String basePath, String fileName, OrderDownloadCallback callback) {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once; the callbacks below run later on an OkHttp worker thread, not
        // on the caller's thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response and reports an error without creating the
                // file.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError();
                    return;
                }
                int len;
                byte[] buf = new byte[2048];
                String path = resolveDirectory(basePath);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    File file = new File(path, fileName);
                    // FileOutputStream truncates an existing file of the same name, so a repeat
                    // download replaces it.
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // Flushes before onSuccess so the data is written out by the time the caller
                    // is told.
                    fos.flush();
                    callback.onSuccess();
                } catch (Exception e) {
                    // A failure while opening or copying reports an error, and any partly written
                    // file stays on disk.
                    callback.onError();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        PLog.e("OrderDownloadUtils", e.getMessage() != null ? e.getMessage() : "");
                    }
                }
            }
        });
    }

    /**
     * Creates the directory and any missing parents; the mkdirs result is not checked, so the
     * absolute path is returned either way.
     */
    public static String ensureDirectory(String basePath) throws IOException {
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String resolveDirectory(String path) throws IOException {
        return ensureDirectory(path);
    }
}
