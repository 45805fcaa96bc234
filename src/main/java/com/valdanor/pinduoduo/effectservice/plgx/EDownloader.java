/*
 * Adapts the Iris download service to the module's own Request, Caller, Callback and Response
 * types. newCaller turns a Request into a DownloadRequest, asks the service for a handle and wraps
 * the handle in DownloadCaller. start wraps each completed DownloadResponse in a Response and
 * forwards progress counts as they are. With a null handle, cancel, pause and resume do nothing,
 * and start returns a fixed message instead of the handle's start result.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.pinduoduo.effectservice.plgx.download.Callback;
import com.valdanor.pinduoduo.effectservice.plgx.download.Caller;
import com.valdanor.pinduoduo.effectservice.plgx.download.Request;
import com.valdanor.pinduoduo.effectservice.plgx.download.Response;

import iris.download.DownloadHandle;
import iris.download.DownloadRequest;
import iris.download.DownloadResponse;
import iris.download.IrisDownloadService;

public final class EDownloader {

    /**
     * Holds the handle that is controlled; the handle may be null.
     */
    public static class DownloadCaller implements Caller<Response> {

        @Nullable
        public final DownloadHandle<DownloadResponse> delegate;

        public DownloadCaller(@Nullable DownloadHandle<DownloadResponse> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void cancel() {
            if (delegate!=null){
                delegate.cancel();
            }
        }

        @Override
        public void pause() {
            if (delegate!=null){
                delegate.pause();
            }
        }

        @Override
        public void resume() {
            if (delegate!=null){
                delegate.resume();
            }
        }

        @NonNull
        @Override
        public String start(@Nullable Callback<Response> callback) {
                // No handle to start: this text is returned and callback is never invoked.
                if (delegate==null){
                    return "Empty delegate!";
                }
            return delegate.start(new DownloadCallback<DownloadResponse>() {
                @Override
                public void onCompleted(@NonNull DownloadResponse response) {
                    // callback may be null; the download still runs, but completion and progress
                    // are dropped.
                    if (callback!=null){
                        callback.onCompleted(new Response(response));
                    }
                }

                @Override
                public void onProgress(long current, long total) {
                    if (callback!=null){
                        callback.onProgress(current,total);
                    }
                }
            });

        }
    }

    /**
     * Only URL, priority, file name and save path are copied from the request.
     */
    public final DownloadRequest buildRequest(@NonNull Request request){
      return  new DownloadRequest.DownloadRequestBuilder()
        .setUrl(request.getUrl())
        .setPriority(request.getIrisPriority())
        .setFileName(request.getFilename())
        .setFileSavePath(request.getFileSavePath())
        .build();
    }

    public Caller<Response> newCaller(@NonNull Request request){
        DownloadHandle<DownloadResponse> handle = IrisDownloadService.getInstance().newCaller(buildRequest(request));
        return new DownloadCaller(handle);
    }

    /**
     * Removes the stored download info for this id from the shared service.
     */
    public void removeInfoById(@NonNull String id){
        IrisDownloadService.getInstance().remove(id);
    }
}
