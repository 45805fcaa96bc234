/*
 * Defines a fluent request builder over QuickCall. ofSDK starts a chain for a URL, url and
 * retryCnt adjust the builder, build makes the QuickCall, and execute runs it and returns the
 * body. The order ofSDK, then setters, then build, then execute must hold within one chain.
 */
package com.valdanor.pinduoduo.effectservice.plgx.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.arch.quickcall.CallResponse;

import java.io.IOException;

/**
 * 对接网络请求能力
 */
public interface IQuickCall {


    /**
     * 创建QuickCall的构建工具 ofSDK
     * @param url url
     */
    @NonNull IQuickCall ofSDK(@NonNull String url);


    /**
     * 外部融合层 对接实现
     */
    class EQuickCall implements IQuickCall{

        /**
         * Set only by ofSDK, so url, retryCnt and build must be called on the object that ofSDK
         * returns.
         */
        public QuickCall.Builder builder;
        public QuickCall call;

        @Override
        public @NonNull IQuickCall retryCnt(int retryCnt) {
            this.builder.retryCount(retryCnt);
            return this;
        }

        @NonNull
        @Override
        public IQuickCall url(@NonNull String url) {
            this.builder.url(url);
            return this;
        }

        @NonNull
        @Override
        public IQuickCall build() {
            this.call = this.builder.build();
            return this;
        }

        @Nullable
        @Override
        public <T> T execute(@Nullable Class<T> resultClass) throws IOException {
            // A null CallResponse gives null. Otherwise the body is cast to T unchecked, so a
            // mismatched resultClass surfaces as ClassCastException only where the caller uses the
            // value.
            CallResponse callResponse = this.call.execute3(resultClass);
            if (callResponse == null) {
                return null;
            } else {
                return (T) callResponse.getBody();
            }
        }

        @NonNull
        @Override
        public IQuickCall ofSDK(@NonNull String url) {
            EQuickCall res = new EQuickCall();
            res.builder = QuickCall.newBuilder(url);
            return res;
        }
    }

    @NonNull IQuickCall url(@NonNull String url);

    @NonNull IQuickCall build();

    @Nullable <T> T execute(@Nullable Class<T> resultClass) throws IOException;

    @NonNull IQuickCall retryCnt(int retryCnt);
}
