/*
 * Holds the settings of one download request as immutable fields, filled from a mutable Builder.
 * Callers chain setters on Builder, then build() hands the builder to the Request constructor,
 * which copies each field through Builder's static extract methods. Once built, a Request is
 * unaffected by later builder changes, so one builder can produce several requests with different
 * settings.
 */
package com.valdanor.pinduoduo.effectservice.plgx.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Request {

    /**
     * Builder of Request
     */
    public static class Builder {
        /**
         * Defaults are empty strings for url, business, filename and fileSavePath, priority 2, and
         * both flags false, so build() with no setters yields a Request holding exactly these
         * values.
         */
        public String url = "";

        public String business = "";

        public boolean topOfQueue = false;

        public int irisPriority = 2;

        public String filename = "";

        public String fileSavePath = "";

        public boolean autoCallbackToUIThread = false;

        @NonNull
        public Request build() {
            return new Request(this);
        }

        /**
         * @param business 业务名
         * */
        @NonNull
        public Builder business(@Nullable String business) {
            // Accepts null, which replaces the empty-string default, so a built Request can hold
            // null here; fileSavePath and filename behave the same way.
            this.business = business;
            return this;
        }

        /**
         * 文件存储的路径
         * */
        @NonNull
        public Builder fileSavePath(@Nullable String fileSavePath) {
            this.fileSavePath = fileSavePath;
            return this;
        }

        /**
         * filename 文件名
         * */
        @NonNull
        public Builder filename(@Nullable String filename) {
            this.filename = filename;
            return this;
        }

        /**
         * 指定iris的回调是否回调所在的是子线程，还是主线程
         * */
        @NonNull
        public Builder isAutoCallbackToUIThread(boolean autoCallbackToUIThread) {
            this.autoCallbackToUIThread = autoCallbackToUIThread;
            return this;
        }

        /**
         * 设置IRIS的优先级，仅接受 0、2、4、8，其他值按 2 处理
         * */
        @NonNull
        public Builder irisPriority(final int irisPriority) {
            // Any value other than 0, 2, 4 or 8 is replaced by 2: irisPriority(3) and
            // irisPriority(-1) both store 2, while irisPriority(8) stores 8. The last call wins,
            // so a later invalid value resets an earlier valid one to 2.
            switch (irisPriority) {
                case 0:
                case 2:
                case 4:
                case 8:
                    this.irisPriority = irisPriority;
                    break;
                default:
                    this.irisPriority = 2;
            }

            return this;
        }

        /**
         * 设置是否最高优先级
         * */
        @NonNull
        public Builder topOfQueue(final boolean topOfQueue) {
            this.topOfQueue = topOfQueue;
            return this;
        }

        /**
         * 设置下载URL
         * @param url 待下载的URL
         * */
        @NonNull
        public Builder url(@NonNull String url) {
            // The URL is not checked here, so an empty or malformed URL is carried into the
            // Request as given.
            this.url = url;
            return this;
        }

        /**
         * These extract methods serve the Request constructor and return each builder field
         * exactly as stored, with no default or validation applied.
         */
        public static String extractUrl(Builder builder) {
            return builder.url;
        }

        public static String extractBusiness(Builder builder) {
            return builder.business;
        }

        public static boolean extractTopOfQueue(Builder builder) {
            return builder.topOfQueue;
        }

        public static int extractIrisPriority(Builder builder) {
            return builder.irisPriority;
        }

        public static String extractFilename(Builder builder) {
            return builder.filename;
        }

        public static String extractFileSavePath(Builder builder) {
            return builder.fileSavePath;
        }

        public static boolean extractAutoCallbackToUIThread(Builder builder) {
            return builder.autoCallbackToUIThread;
        }

    }

    public final String url;

    public final String business;

    public final boolean topOfQueue;

    public final int irisPriority;

    public final String filename;

    public final String fileSavePath;

    public final boolean autoCallbackToUIThread;

    /**
     * Public, so new Request(builder) gives the same result as builder.build().
     */
    public Request(@NonNull Builder builder) {
        url = Builder.extractUrl(builder);
        business = Builder.extractBusiness(builder);
        topOfQueue = Builder.extractTopOfQueue(builder);
        irisPriority = Builder.extractIrisPriority(builder);
        filename = Builder.extractFilename(builder);
        fileSavePath = Builder.extractFileSavePath(builder);
        autoCallbackToUIThread  = Builder.extractAutoCallbackToUIThread(builder);
    }

    public String getBusiness() {
        return business;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public String getFilename() {
        return filename;
    }

    public int getIrisPriority() {
        return irisPriority;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAutoCallbackToUIThread() {
        return autoCallbackToUIThread;
    }

    public boolean isTopOfQueue() {
        return topOfQueue;
    }
}
