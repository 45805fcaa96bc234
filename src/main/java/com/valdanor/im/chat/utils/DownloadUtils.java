/*
 * Starts a file download through the Iris download service. It builds a request from the URL, save
 * directory and file name, tags it with the "chat" business name in the cookie field, starts it
 * with the caller's callback and returns the running handle.
 */
package com.valdanor.im.chat.utils;

import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;

import iris.download.DownloadHandle;
import iris.download.DownloadRequest;
import iris.download.DownloadResponse;
import iris.download.IrisDownloadService;

public class DownloadUtils {
    private static final String BUSINESS = "chat";
    public static DownloadHandle download(String url, String fileName, String fileSavePath, DownloadCallback callBack) {
        DownloadRequest request = new DownloadRequest.DownloadRequestBuilder()
                .setUrl(url)
                .setFileSavePath(fileSavePath)
                .setFileName(fileName)
                .setCookie(BUSINESS)
                .build();
        DownloadHandle<DownloadResponse> downloadHandle = IrisDownloadService.getInstance().newCaller(request);
        downloadHandle.start(callBack);
        return downloadHandle;
    }
}
