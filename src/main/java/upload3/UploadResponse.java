/*
 * Final-field record of one upload's outcome: URL, file path, error code, exception, total time,
 * uploaded size, response headers, body and HTTP status. UploadResponseBuilder gathers the values
 * through chained setters. build() passes the builder to the constructor, which copies each field
 * and copies the header entries into the response's own map. Numeric fields hold 0 when never set.
 */
package upload3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class UploadResponse {
    /**
     * 上传请求链接
     */
    public final String url;
    /**
     * 上传文件路径
     */
    public final String filePath;
    /**
     * 上传结果错误码
     */
    public final int errorCode;
    /**
     * 上传过程中发生的异常
     */
    public final Exception exception;
    /**
     * 上传总耗时
     */
    public final long totalCost;
    /**
     * 上传文件大小
     */
    public final long uploadedSize;
    /**
     * 返回的Header信息
     */
    public final Map<String, String> headers = new HashMap<>();
    /**
     * 上传结果Body
     */
    public final String bodyString;
    /**
     * HTTP状态码
     */
    public final int statusCode;

    @Nullable
    public String getBodyString() {
        return bodyString;
    }

    /**
     * 0 unless setErrorCode was called on the builder.
     */
    public int getErrorCode() {
        return errorCode;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }

    /**
     * 0 unless setStatusCode was called on the builder.
     */
    public int getStatusCode() {
        return statusCode;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the exception under the label "reason"; statusCode is not part of this string.
        return "UploadResponse{" +
            "url='" + url + '\'' +
            ", filepath='" + filePath + '\'' +
            ", errorCode=" + errorCode +
            ", reason=" + exception +
            ", totalCost=" + totalCost +
            ", uploadedSize=" + uploadedSize +
            ", headers=" + headers +
            ", bodyString='" + bodyString + '\'' +
            '}';
    }

    /**
     * Reads the builder's current state once. Headers are copied entry by entry, so putHeader
     * calls made on the builder afterwards do not alter this response.
     */
    public UploadResponse(@NonNull UploadResponseBuilder builder) {
        this.filePath = builder.filePath;
        this.url = builder.url;
        this.errorCode = builder.errorCode;
        this.exception = builder.exception;
        this.totalCost = builder.totalCost;
        this.uploadedSize = builder.uploadedSize;
        headers.putAll(builder.headers);
        this.bodyString = builder.bodyString;
        this.statusCode = builder.statusCode;
    }

    // Builder
    @ApiAllPublic
    public static final class UploadResponseBuilder {
        public String url;
        public String filePath;
        /**
         * These 0 defaults are what the response reports for any numeric value the caller never
         * set.
         */
        public int errorCode = 0;
        public Exception exception;
        public long totalCost = 0;
        public long uploadedSize = 0;
        /**
         * Final, so putHeader always writes into the same map that the constructor later copies.
         */
        public final Map<String, String> headers = new HashMap<>();
        public String bodyString;
        public int statusCode = 0;

        /**
         * @param filePath 上传文件的路径
         */
        @NonNull
        public UploadResponseBuilder setFilePath(@Nullable String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * @param url 上传的链接
         */
        @NonNull
        public UploadResponseBuilder setUrl(@Nullable String url) {
            this.url = url;
            return this;
        }

        /**
         * @param errorCode 上传结果错误码
         */
        @NonNull
        public UploadResponseBuilder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /**
         * @param statusCode Http请求状态码
         */
        @NonNull
        public UploadResponseBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * @param e Http请求过程中出现的异常
         */
        @NonNull
        public UploadResponseBuilder setException(@Nullable Exception e) {
            this.exception = e;
            return this;
        }

        /**
         * @param totalCost 上传总耗时
         */
        @NonNull
        public UploadResponseBuilder setTotalCost(@Nullable long totalCost) {
            this.totalCost = totalCost;
            return this;
        }

        /**
         * @param uploadedSize 上传的文件大小
         */
        @NonNull
        public UploadResponseBuilder setUploadedSize(@Nullable long uploadedSize) {
            this.uploadedSize = uploadedSize;
            return this;
        }

        /**
         * 添加header
         */
        @NonNull
        public UploadResponseBuilder putHeader(@Nullable String key, @Nullable String value) {
            // A null key is ignored, while a null value is stored as is. A repeated key replaces
            // the earlier value, e.g. putHeader("a","1") then putHeader("a","2") keeps "2".
            if (key != null) {
                this.headers.put(key, value);
            }
            return this;
        }

        /**
         * 设置Body
         */
        @NonNull
        public UploadResponseBuilder setBodyString(@Nullable String bodyString) {
            this.bodyString = bodyString;
            return this;
        }

        @NonNull
        public static UploadResponseBuilder create() {
            // Each call returns a fresh builder with default values and an empty header map.
            return new UploadResponseBuilder();
        }

        // Build resp
        @NonNull
        public UploadResponse build() {
            // Each call makes a new response from the builder's current state, so the builder can
            // be reused. For example, build, then putHeader, then build gives two responses whose
            // header maps differ.
            return new UploadResponse(this);
        }
    }
}
