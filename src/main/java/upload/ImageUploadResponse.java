/*
 * Carries the result of an image upload: the stored URL, dimensions, size and ETag, plus the same
 * measures for a processed copy. Values are set one at a time on ImageUploadResponseBuilder and
 * copied into the response when build is called, so later builder changes do not reach a built
 * response. Getters exist for most fields; size and processedSize are read through the public
 * fields.
 */
package upload;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class ImageUploadResponse {

    public String getETag() {
        return this.eTag;
    }

    public long getHeight() {
        return this.height;
    }

    /**
     * Boxes the primitive field, so the result is never null and an unset value reads as 0. The
     * same holds for getProcessedWidth.
     */
    public Long getProcessedHeight() {
        return this.processedHeight;
    }

    public String getProcessedUrl() {
        return this.processedUrl;
    }

    public Long getProcessedWidth() {
        return this.processedWidth;
    }

    public String getUrl() {
        return this.url;
    }

    public long getWidth() {
        return this.width;
    }

    /**
     * All fields are public and mutable, so a response can still be changed after build.
     */
    public String url;
    public long width;
    public long height;
    public String eTag;
    public String processedUrl;
    public long size;
    public long processedSize;
    public long processedHeight;
    public long processedWidth;

    /**
     * Copies each builder value through the static accessors without validation, so unset numbers
     * stay 0 and unset strings stay null.
     */
    public ImageUploadResponse(ImageUploadResponse.ImageUploadResponseBuilder builder) {
        this.url = ImageUploadResponseBuilder.getUrl(builder);
        this.width = ImageUploadResponseBuilder.getWidth(builder);
        this.height = ImageUploadResponseBuilder.getHeight(builder);
        this.eTag = ImageUploadResponseBuilder.getETag(builder);
        this.processedUrl = ImageUploadResponseBuilder.getProcessedUrl(builder);
        this.size = ImageUploadResponseBuilder.getSize(builder);
        this.processedSize = ImageUploadResponseBuilder.getProcessedSize(builder);
        this.processedHeight = ImageUploadResponseBuilder.getProcessedHeight(builder);
        this.processedWidth = ImageUploadResponseBuilder.getProcessedWidth(builder);
    }

    @Override
    public String toString() {
        // Numbers print bare except the three processed measures, which are wrapped in single
        // quotes; a null url or eTag prints as the text null.
        return "ImageUploadResponse{url='" + this.url + "', width=" + this.width + ", height=" + this.height + ", size=" + this.size + ", eTag='" + this.eTag + "', processedWidth='" + this.processedWidth + "', processedHeight='" + this.processedHeight + "', processedSize='" + this.processedSize + "', processedUrl='" + this.processedUrl + "'}";
    }

    /**
     * Each setter stores one value and returns this for chaining; newBuilder and the public
     * constructor both give an empty builder.
     */
    @ApiAllPublic
    public static class ImageUploadResponseBuilder {

        public String url;
        public long width;
        public long height;
        public String eTag;
        public String processedUrl;
        public long size;
        public long processedSize;
        public long processedWidth;
        public long processedHeight;

        public ImageUploadResponseBuilder() {
        }

        public static ImageUploadResponse.ImageUploadResponseBuilder newBuilder() {
            return new ImageUploadResponse.ImageUploadResponseBuilder();
        }


        public ImageUploadResponse.ImageUploadResponseBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ImageUploadResponse.ImageUploadResponseBuilder setWidth(long width) {
            this.width = width;
            return this;
        }

        public ImageUploadResponse.ImageUploadResponseBuilder setHeight(long height) {
            this.height = height;
            return this;
        }

        public ImageUploadResponse.ImageUploadResponseBuilder setSize(long size) {
            this.size = size;
            return this;
        }

        public ImageUploadResponse.ImageUploadResponseBuilder setETag(String eTag) {
            this.eTag = eTag;
            return this;
        }

        public ImageUploadResponse.ImageUploadResponseBuilder setProcessedUrl(String processedUrl) {
            this.processedUrl = processedUrl;
            return this;
        }

        public ImageUploadResponse.ImageUploadResponseBuilder setProcessedWidth(long processedWidth) {
            this.processedWidth = processedWidth;
            return this;
        }

        public ImageUploadResponse.ImageUploadResponseBuilder setProcessedHeight(long processedHeight) {
            this.processedHeight = processedHeight;
            return this;
        }

        public ImageUploadResponse.ImageUploadResponseBuilder setProcessedSize(long processedSize) {
            this.processedSize = processedSize;
            return this;
        }

        /**
         * Each call creates a new response from the current values, so one builder can produce
         * several responses.
         */
        public ImageUploadResponse build() {
            return new ImageUploadResponse(this);
        }

        /**
         * Accessors the response constructor uses to read the builder; each returns its field
         * unchanged.
         */
        public static String getUrl(ImageUploadResponse.ImageUploadResponseBuilder builder) {
            return builder.url;
        }

        public static long getWidth(ImageUploadResponse.ImageUploadResponseBuilder builder) {
            return builder.width;
        }

        public static long getHeight(ImageUploadResponse.ImageUploadResponseBuilder builder) {
            return builder.height;
        }

        public static long getSize(ImageUploadResponse.ImageUploadResponseBuilder builder) {
            return builder.size;
        }

        public static String getETag(ImageUploadResponse.ImageUploadResponseBuilder builder) {
            return builder.eTag;
        }

        public static String getProcessedUrl(ImageUploadResponse.ImageUploadResponseBuilder builder) {
            return builder.processedUrl;
        }

        public static long getProcessedSize(ImageUploadResponse.ImageUploadResponseBuilder builder) {
            return builder.processedSize;
        }

        public static long getProcessedHeight(ImageUploadResponse.ImageUploadResponseBuilder builder) {
            return builder.processedHeight;
        }

        public static long getProcessedWidth(ImageUploadResponse.ImageUploadResponseBuilder builder) {
            return builder.processedWidth;
        }
    }
}
