/*
 * Holds the inputs for one file upload: target URL, the file as a path or as bytes, its name and
 * MIME type, the form field key, form fields, single- and multi-valued headers, a tag, an
 * overwrite flag and a config. UploadRequestBuilder collects these through chained setters.
 * build() copies them into a new request: form fields and headers go entry by entry into the
 * request's own maps, while fileData, multiHeaders and config are assigned by reference. Fields
 * stay public and mutable, so a request can still change after it is built.
 */
package upload3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import upload2.UploadConfig;
import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * @desc 上传请求类
 */
@ApiAllPublic
public class UploadRequest {

    /**
     * 上传请求链接
     */
    public String url;
    /**
     * 上传文件路径
     */
    public String filePath;
    /**
     * 上传二进制数据
     */
    public byte[] fileData;
    /**
     * 上传文件文件名
     */
    public String fileName;
    /**
     * 上传文件的mimetype
     */
    public String mimeType;
    /**
     * 文件上传字段标识
     */
    public String fileKey;
    /**
     * 表单字段
     */
    public final HashMap<String, String> formParams = new HashMap<>();
    /**
     * HTTP请求头
     */
    public final Map<String, String> headers = new HashMap<>();
    /**
     * 支持一个key带多个value的Header
     */
    public HashMap<String, List<String>> multiHeaders = null;
    /**
     * 上传请求tag
     */
    public String tag;
    /**
     * 是否覆盖上传
     */
    public boolean overwrite;
    /**
     * 请求配置
     */
    public UploadConfig config;

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the stored array itself, so changes to it alter the request's data.
     */
    @Nullable
    public byte[] getFileData() {
        return fileData;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Returns the live map, not a copy; entries put through it become part of this request.
     */
    @NonNull
    public HashMap<String, String> getFormParams() {
        return formParams;
    }

    @Nullable
    public String getFileKey() {
        return fileKey;
    }

    /**
     * The field is final and initialised at construction, so this returns a non-null live map.
     */
    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Stays null unless the builder was given a map through setMultiHeaders.
     */
    @Nullable
    public HashMap<String, List<String>> getMultiHeaders() {
        return multiHeaders;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    /**
     * False unless the builder's setOverwrite(true) was called.
     */
    @Nullable
    public boolean isOverwrite() {
        return overwrite;
    }

    @Nullable
    public UploadConfig getConfig() {
        return config;
    }

    // UploadRequestBuilder
    @ApiAllPublic
    public static final class UploadRequestBuilder {
        public String url;
        public String filePath;
        public byte[] fileData;
        public String fileName;
        public String mimeType;
        public String fileKey;
        /**
         * Final and filled only through setFormParams, so the builder always has a map to copy in
         * build().
         */
        public final HashMap<String, String> formParams = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public UploadConfig config;

        /**
         * Left null unless setMultiHeaders is called; build() passes it on as is.
         */
        public HashMap<String, List<String>> multiHeaders = null;

        public String tag;

        public boolean overwrite;

        /**
         * 是否覆盖上传
         * @param overwrite 是否覆盖上传
         */
        @NonNull
        public UploadRequestBuilder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        /**
         * 设置上传请求tag
         * @param tag 上传请求tag
         */
        @NonNull
        public UploadRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         *  创建上传请求Builder
         * @return 上传请求builder
         */
        @NonNull
        public static UploadRequestBuilder create() {
            // Each call returns a fresh builder with empty maps and null or false fields.
            return new UploadRequestBuilder();
        }

        /**
         * 设置上传请求链接
         * @param url 上传请求链接
         */
        @NonNull
        public UploadRequestBuilder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        /**
         设置上传文件路径
         @param filePath   文件路径
         @param fileData   二进制数据
         */
        @NonNull
        public UploadRequestBuilder setFile(@Nullable String filePath,@Nullable byte[] fileData) {
            // Path and data are set together, so passing null for one clears any earlier value of
            // it.
            this.filePath = filePath;
            this.fileData = fileData;
            return this;
        }

        /**
         * 设置文件上传字段标识
         * @param fileKey 文件上传字段标识
         */
        @NonNull
        public UploadRequestBuilder setFileKey(@NonNull String fileKey) {
            this.fileKey = fileKey;
            return this;
        }

        /**
         * 设置Headers
         * @param headers Http请求头
         */
        @NonNull
        public UploadRequestBuilder setHeaders(@Nullable Map<String, String> headers) {
            // Clearing first makes this a replace, not a merge. For example, setHeaders({A:1})
            // then setHeaders({B:2}) leaves only B, and null leaves the map empty.
            this.headers.clear();
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        /**
         * 设置请求上传的文件的名字、类型
         * @param fileName 上传文件的文件名
         * @param mimeType 上传文件的mimetype
         */
        @NonNull
        public UploadRequestBuilder setFileInfo(@NonNull String fileName, @NonNull String mimeType) {
            this.fileName = fileName;
            this.mimeType = mimeType;
            return this;
        }

        /**
         * 设置请求的表单字段
         * @param formParams 表单字段
         */
        @NonNull
        public UploadRequestBuilder setFormParams(@NonNull HashMap<String, String> formParams) {
            // Clears, then copies every entry from the argument; the argument must be non-null,
            // because HashMap.putAll dereferences it.
            this.formParams.clear();
            this.formParams.putAll(formParams);
            return this;
        }

        /**
         * 设置请求配置
         * @param config 上传请求配置
         */
        @NonNull
        public UploadRequestBuilder setConfig(UploadConfig config) {
            this.config = config;
            return this;
        }

        /**
         * 设置HTTP请求资源头
         */
        @NonNull
        public UploadRequestBuilder setMultiHeaders(@Nullable HashMap<String, List<String>> multiHeaders) {
            // Stored by reference, so later changes to the caller's map also show in requests
            // built from this builder.
            this.multiHeaders = multiHeaders;
            return this;
        }

        /**
         * 生产上传请求
         */
        @NonNull
        public UploadRequest build() {
            UploadRequest request = new UploadRequest();
            request.url = url;
            request.filePath = filePath;
            request.fileData = fileData;
            request.fileName = fileName;
            request.mimeType = mimeType;
            request.fileKey = fileKey;
            // Entries are copied into the request's own map, so form fields added to the builder
            // after build() do not reach this request.
            request.getFormParams().putAll(formParams);
            request.getHeaders().putAll(headers);
            request.config = config;
            // Unlike the two maps above, this map is shared by reference between builder, caller
            // and request.
            request.multiHeaders = multiHeaders;
            request.overwrite = overwrite;
            request.tag = tag;
            return request;
        }
    }
}
